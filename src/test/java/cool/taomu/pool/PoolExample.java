/*
 * Runs both pools by hand and prints each borrowed wrapper's id and class. The keyed pool lends an
 * ArrayList that stays out and a StringBuilder that is given back. The next StringBuilder borrow
 * can then show the returned object. The soft-reference pool, bound to one class name, makes the
 * same round trip.
 */
package cool.taomu.pool;

import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;

/** The README's example: borrows by class name from both pools, gives back and borrows again. */
public class PoolExample {

	public static void main(String[] args) throws Exception {
		KeyedObjectPoolUtils<Object> keyed = new KeyedObjectPoolUtils<>(new GenericKeyedObjectPoolConfig<>());
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> list = keyed.getInstance("java.util.ArrayList");
		System.out.println("keyed: id " + list.getId() + " " + list.getInstance().getClass().getName());
		// Try-with-resources calls the wrapper's close at the end of the block, which gives the
		// object back to its pool.
		try (KeyedObjectPoolUtils.ObjectPoolWrapper<Object> sb = keyed.getInstance("java.lang.StringBuilder")) {
			System.out.println("keyed: id " + sb.getId() + " " + sb.getInstance().getClass().getName());
		}
		// The StringBuilder was returned above, so this borrow can print the same id.
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> again = keyed.getInstance("java.lang.StringBuilder");
		System.out.println("keyed again: id " + again.getId() + " " + again.getInstance().getClass().getName());

		SoftReferencePoolUtils<StringBuilder> soft = new SoftReferencePoolUtils<>("java.lang.StringBuilder");
		try (SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> sb = soft.getInstance()) {
			System.out.println("soft: id " + sb.getId() + " " + sb.getInstance().getClass().getName());
		}
		SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> softAgain = soft.getInstance();
		System.out.println("soft again: id " + softAgain.getId() + " " + softAgain.getInstance().getClass().getName());
	}
}
