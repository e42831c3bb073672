package com.melmenia.cqym.model;

/**
 * 医院
 * 
 */
public class Hospital {
}
