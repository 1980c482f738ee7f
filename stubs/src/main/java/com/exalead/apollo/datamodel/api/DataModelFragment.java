// Stand-in for the Apollo server's datamodel API (see README): a plain fragment of class definitions.
package com.exalead.apollo.datamodel.api;

import java.util.ArrayList;
import java.util.List;

public class DataModelFragment {

    private String pkg;
    private String name;
    private List<ClassDefinition> typeDefinitions = new ArrayList<>();

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClassDefinition> getTypeDefinitions() {
        return typeDefinitions;
    }

    public DataModelFragment withTypeDefinitions(List<ClassDefinition> typeDefinitions) {
        this.typeDefinitions = new ArrayList<>(typeDefinitions);
        return this;
    }

    @Override
    public String toString() {
        return "DataModelFragment [pkg=" + pkg + ", name=" + name + ", typeDefinitions=" + typeDefinitions + "]";
    }
}
