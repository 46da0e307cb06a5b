// Stands in for the device SDK's OpenGL renderer; the app uses it only as a type.
package com.android.opengles;

public class OpenglesRender {
}
