/*
 * A DataOutputStream subclass that adds nothing beyond wrapping the given stream.
 */
package jp.obdeTia;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class ExtendedDataOutputStream extends DataOutputStream {

	public ExtendedDataOutputStream(OutputStream os) {
		super(os);
	}

}
