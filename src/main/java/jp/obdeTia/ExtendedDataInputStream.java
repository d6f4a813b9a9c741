/*
 * A DataInputStream carrying a public boolean flag, which starts false.
 */
package jp.obdeTia;

import java.io.DataInputStream;
import java.io.InputStream;

public class ExtendedDataInputStream extends DataInputStream {

	public boolean flag;

	public ExtendedDataInputStream(InputStream is) {
		super(is);
		flag = false;
	}
}
