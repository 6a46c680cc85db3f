/*
 * Declares one string constant naming a custom permission, nested in a permission class.
 */
package com.example.testlinsdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.linphone.permission.C2D_MESSAGE";
    }
}
