/*
 * Holds one read-only, single-element collection naming the QR_CODE barcode format.
 */
package com.fenletro.app.zxing;

import java.util.Collection;
import java.util.Collections;

public  class Barcode {  
    public static final Collection<String> QR_CODE = Collections.singleton("QR_CODE");  
  }
