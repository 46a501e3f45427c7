/*
 * Exposes the package's custom permission name as a compile-time string constant.
 */
package de.zenratra.pogomap;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="de.zenratra.pogomap.permission.C2D_MESSAGE";
    }
}
