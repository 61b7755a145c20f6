/*
 * Groups three package-visible int counters with no behavior of their own.
 */
package unnamed;

public class Counters
{
	int first;
	int second;
	int third;
}
