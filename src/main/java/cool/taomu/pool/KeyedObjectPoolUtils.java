/*
 * Wraps a GenericKeyedObjectPool whose keys are class names and whose values are ObjectPoolWrapper
 * holders made by KeyedObjectPoolFactory. Construction wires the new pool and a class loader into
 * the factory, using the thread's context loader by default. Callers then borrow by class name. A
 * holder goes back to the pool through its own close (usable in try-with-resources) or through
 * close here with the same key, or it is dropped with remove.
 */
package cool.taomu.pool;

import org.apache.commons.pool2.KeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

import lombok.SneakyThrows;

@Accessors
public class KeyedObjectPoolUtils<T> {
	
	@Accessors
	public static class ObjectPoolWrapper<T> implements AutoCloseable {
		
		public ObjectPoolWrapper(KeyedObjectPool<String, ObjectPoolWrapper<T>> pool, T instance, long id) {
			super();
			this.pool = pool;
			this.instance = instance;
			this.id = id;
		}

		private long id;

		private  T instance ;
		
		private KeyedObjectPool<String, ObjectPoolWrapper<T>> pool;

		/** 以实例的类名为键归还到池中 */
		public void close() throws Exception {
			// The key is rebuilt from the instance's class, so it matches the borrow key only when
			// that key is the class's binary name, such as a.B$C for a nested class.
			this.pool.returnObject(this.instance.getClass().getName(), this);
		}

		@Pure
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		@Pure
		public T getInstance() {
			return instance;
		}

		public void setInstance(T instance) {
			this.instance = instance;
		}

		@Pure
		public KeyedObjectPool<String, ObjectPoolWrapper<T>> getPool() {
			return pool;
		}

		public void setPool(KeyedObjectPool<String, ObjectPoolWrapper<T>> pool) {
			this.pool = pool;
		}
	}
	
	private GenericKeyedObjectPool<String, ObjectPoolWrapper<T>> pool;
	
	public KeyedObjectPoolUtils(GenericKeyedObjectPoolConfig<ObjectPoolWrapper<T>> config) {
		this(config, new KeyedObjectPoolFactory<T>());
	}
	
	public KeyedObjectPoolUtils(GenericKeyedObjectPoolConfig<ObjectPoolWrapper<T>> config, KeyedObjectPoolFactory<T> factory) {
		this(config, factory, Thread.currentThread().getContextClassLoader());
	}
	
	public KeyedObjectPoolUtils(GenericKeyedObjectPoolConfig<ObjectPoolWrapper<T>> config, KeyedObjectPoolFactory<T> factory, ClassLoader loader) {
		this.pool = new GenericKeyedObjectPool<String, ObjectPoolWrapper<T>>(factory, config);
		// The pool exists only after the line above, so it is handed to the factory afterwards;
		// pool and loader must both be set before the first borrow creates objects.
		factory.setPool(this.pool);
		factory.setLoader(loader);
	}
	
	
	/**
	 * Checked exceptions from borrowing, such as a class that cannot be loaded, are rethrown
	 * without being declared.
	 */
	@SneakyThrows(Throwable.class)
	public ObjectPoolWrapper<T> getInstance(String name) {
		return pool.borrowObject(name);
	}
	
	@SneakyThrows(Throwable.class)
	public void remove(String name, ObjectPoolWrapper<T> obj) {
		pool.invalidateObject(name,obj);
	}
	
	/**
	 * className must be the key the holder was borrowed under.
	 */
	public void close(String className, ObjectPoolWrapper<T> instance) {
		pool.returnObject(className, instance);
	}

	@Pure
	public GenericKeyedObjectPool<String, ObjectPoolWrapper<T>> getPool() {
		return pool;
	}

	public void setPool(GenericKeyedObjectPool<String, ObjectPoolWrapper<T>> pool) {
		this.pool = pool;
	}

}
