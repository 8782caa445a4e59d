/*
 * Checked exception that carries only a message string.
 */
package com.priterio.mbizlib.cache;

public class FileCacheAleadyExistException extends Exception {

	public FileCacheAleadyExistException(String s) {
		super(s);
	}

}
