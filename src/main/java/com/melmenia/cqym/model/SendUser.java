/*
 * An empty serializable type that declares no fields or methods.
 */
package com.melmenia.cqym.model;

import java.io.Serializable;

public class SendUser implements Serializable {
}
