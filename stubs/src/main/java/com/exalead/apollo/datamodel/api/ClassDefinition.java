// Stand-in for the Apollo server's datamodel API (see README): a plain class definition.
package com.exalead.apollo.datamodel.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassDefinition {

    private String name;
    private List<String> parents = new ArrayList<>();
    private List<AttributeDefinition> attributeDefinitions = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClassDefinition withName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getParents() {
        return parents;
    }

    public ClassDefinition withParents(String[] parents) {
        return withParents(Arrays.asList(parents));
    }

    public ClassDefinition withParents(List<String> parents) {
        this.parents = new ArrayList<>(parents);
        return this;
    }

    public List<AttributeDefinition> getAttributeDefinitions() {
        return attributeDefinitions;
    }

    public ClassDefinition withAttributeDefinitions(List<AttributeDefinition> attributeDefinitions) {
        this.attributeDefinitions = new ArrayList<>(attributeDefinitions);
        return this;
    }

    @Override
    public String toString() {
        return "ClassDefinition [name=" + name + ", parents=" + parents + ", attributeDefinitions="
                + attributeDefinitions + "]";
    }
}
