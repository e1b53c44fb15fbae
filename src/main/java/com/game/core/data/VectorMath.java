/*
 * Static 3D vector helpers on Vector3: scale, subtract, add, cross and normalize each return a new
 * vector and leave their inputs untouched, while dot and length return scalars, length as a
 * double.
 */
package com.game.core.data;

public final class VectorMath {
    public static double length(Vector3 v) {
        return Math.sqrt((v.x * v.x) + (v.y * v.y) + (v.z * v.z));
    }

    public static Vector3 scale(Vector3 v, float d) {
        return new Vector3(v.x * d, v.y * d, v.z * d);
    }

    public static Vector3 subtract(Vector3 v1, Vector3 v2) {
        return new Vector3(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }

    public static float dot(Vector3 v1, Vector3 v2) {
        return (v1.x * v2.x) + (v1.y * v2.y) + (v1.z * v2.z);
    }

    public static Vector3 cross(Vector3 v1, Vector3 v2) {
        // Right-handed cross product: for example, (1,0,0) crossed with (0,1,0) gives (0,0,1).
        return new Vector3((v1.y * v2.z) - (v1.z * v2.y), (v1.z * v2.x) - (v1.x * v2.z), (v1.x * v2.y) - (v1.y * v2.x));
    }

    // a zero-length vector yields the zero vector
    public static Vector3 normalize(Vector3 v) {
        Vector3 vector = new Vector3();
        // Example: (3,0,4) has length 5 and normalizes to (0.6,0,0.8).
        float len = (float) length(v);
        if (len != 0.0f) {
            vector.x = v.x / len;
            vector.y = v.y / len;
            vector.z = v.z / len;
        }
        return vector;
    }

    public static Vector3 add(Vector3 v1, Vector3 v2) {
        return new Vector3(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }
}
