package PeltaDor;

import java.io.Serializable;

/**
 * An empty serializable class.
 */
public class Unique implements Serializable {}
