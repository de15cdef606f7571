/*
 * An activity that declares no members, so it behaves exactly as SSActivity.
 */
package com.mellazo.sagaspace.Activities;

public class Backdoor extends SSActivity {
}
