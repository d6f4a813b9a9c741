/*
 * Prints debug values to standard output only while GameConfig.DEBUG is set. Each overload prints
 * its first argument and a comma, then hands the rest to the overload with one fewer parameter,
 * until the one-argument form prints the last value with a newline. For example, log(1, "a", 2)
 * prints "1,a,2".
 */
package jp.obdeTia;

public class DebugLog {
	public static void log(Object a){
		if(GameConfig.DEBUG)
			System.out.println(a);
	}
	public static void log(Object a, Object b){
		if(GameConfig.DEBUG){
			// No space follows the comma, and a null argument prints as "null" through string
			// concatenation.
			System.out.print(a + ",");
			log(b);
		}
	}
	public static void log(Object a, Object b, Object c){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c);
		}
	}
	public static void log(Object a, Object b, Object c, Object d){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c,d);
		}
	}
	public static void log(Object a, Object b, Object c, Object d, Object e){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c,d,e);
		}
	}
	public static void log(Object a, Object b, Object c, Object d, Object e, Object f){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c,d,e,f);
		}
	}
	public static void log(Object a, Object b, Object c, Object d, Object e, Object f, Object g){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c,d,e,f,g);
		}
	}
	public static void log(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h){
		if(GameConfig.DEBUG){
			System.out.print(a + ",");
			log(b,c,d,e,f,g,h);
		}
	}

}
