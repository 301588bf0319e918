// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: only the members this project calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element in a namespace with ordered named properties: the operation of a request, or
 * the first element of a reply's Body with its child elements' texts.
 */
public class SoapObject {

    protected String namespace;
    protected String name;
    protected final List<String> propertyNames = new ArrayList<String>();
    protected final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public String getPropertyAsString(int index) {
        return propertyValues.get(index).toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
