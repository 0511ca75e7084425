package com.torvitec.monetize.mxads.response.ad;

import java.io.Serializable;

/** The "cta" object of an ad's detail; nothing in the code reads its fields. */
public class Cta implements Serializable {
}
