/*
 * Holds one XML resource id as a mutable int, in non-instantiable holders.
 */
package com.qualerix.cxr.link;

public final class ResourceIds {

    private ResourceIds() {}

    public static final class xml {

        private xml() {}

        public static int network_security_config = 2131820546;
    }
}
