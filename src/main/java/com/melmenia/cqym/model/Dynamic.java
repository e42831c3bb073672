package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 动态
 *
 */
public class Dynamic implements Serializable {
		
}
