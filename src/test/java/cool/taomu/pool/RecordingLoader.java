/*
 * Records every class name asked for, then delegates to normal loading.
 */
package cool.taomu.pool;

import java.util.ArrayList;
import java.util.List;

/** A class loader that notes each name asked of it, so a test can tell which loader a pool used. */
class RecordingLoader extends ClassLoader {

	final List<String> asked = new ArrayList<>();

	RecordingLoader() {
		super(RecordingLoader.class.getClassLoader());
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		// The name is recorded before loading, so names that fail also appear.
		asked.add(name);
		return super.loadClass(name);
	}
}
