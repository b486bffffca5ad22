/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.teldetro.module.splash;

public class SplashView {
}
