/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package net.priterio.hmg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.priterio.hmg.permission.C2D_MESSAGE";
    }
}
