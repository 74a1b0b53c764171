/*
 * Prints the fixed version string 1.1.49 to standard output.
 */
package air.com.east2west.bitheroes;

public class GetVersionCode
{
	public static void main(String[] args)
	{
		System.out.println("1.1.49");
	}
}
