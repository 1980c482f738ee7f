// Stand-in for the Apollo server's datamodel API (see README): a plain attribute definition.
package com.exalead.apollo.datamodel.api;

public class AttributeDefinition {

    private String name;
    private String parent;
    private Structure structure;
    private String typeParameter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Structure getStructure() {
        return structure;
    }

    public void setStructure(Structure structure) {
        this.structure = structure;
    }

    public AttributeDefinition withStructure(Structure structure) {
        this.structure = structure;
        return this;
    }

    public String getTypeParameter() {
        return typeParameter;
    }

    public void setTypeParameter(String typeParameter) {
        this.typeParameter = typeParameter;
    }

    @Override
    public String toString() {
        return "AttributeDefinition [name=" + name + ", parent=" + parent + ", structure=" + structure
                + ", typeParameter=" + typeParameter + "]";
    }
}
