/*
 * Abstract Node2 subtype that adds no members of its own.
 */
package unnamed;

public abstract class BaseComponent extends Node2
{
}
