/*
 * Holds one private array of reflection Array values and no methods.
 */
package com.mellazo.sagaspace.Classes;

import java.lang.reflect.Array;

public class Design {

    private Array[] nums;
}
