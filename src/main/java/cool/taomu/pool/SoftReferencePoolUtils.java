/*
 * Offers a pool of instances of one class held by SoftReferenceObjectPool. That pool keeps idle
 * objects only through soft references, so the garbage collector may clear them under memory
 * pressure and later borrows then make new ones. Every constructor ends in the one that builds the
 * pool from a factory. When that factory is a SoftReferencePoolFactory, it receives the class
 * name, loader and pool; any other factory is used as given. Callers borrow with getInstance and
 * give back through the holder's close, close here, or remove.
 */
package cool.taomu.pool;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.SoftReferenceObjectPool;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

import lombok.SneakyThrows;

public class SoftReferencePoolUtils<T> {
	
	@Accessors
	public static class ObjectPoolWrapper<T> implements AutoCloseable {
		
		public ObjectPoolWrapper(SoftReferenceObjectPool<ObjectPoolWrapper<T>> pool, T instance, long id) {
			super();
			this.pool = pool;
			this.instance = instance;
			this.id = id;
		}

		private long id;

		private  T instance ;
		
		private SoftReferenceObjectPool<ObjectPoolWrapper<T>> pool;

		public void close() throws Exception {
			// No key is needed here, since the pool holds instances of a single class.
			this.pool.returnObject(this);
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
		public SoftReferenceObjectPool<ObjectPoolWrapper<T>> getPool() {
			return pool;
		}

		public void setPool(SoftReferenceObjectPool<ObjectPoolWrapper<T>> pool) {
			this.pool = pool;
		}
	}
	
	private SoftReferenceObjectPool<ObjectPoolWrapper<T>> pool ;
	
	public SoftReferencePoolUtils(String className) {
		this(className, Thread.currentThread().getContextClassLoader());
	}
	
	@SuppressWarnings("unchecked")
	public SoftReferencePoolUtils(
			String className, PooledObjectFactory<ObjectPoolWrapper<T>> factory, 
			ClassLoader loader) {
		this.pool = new SoftReferenceObjectPool<SoftReferencePoolUtils.ObjectPoolWrapper<T>>(factory);
		// Only this project's own factory is configured here; a factory of another kind must
		// already know what to create.
		if(factory instanceof SoftReferencePoolFactory) {
			((SoftReferencePoolFactory<T>)factory).setLoader(loader);
			((SoftReferencePoolFactory<T>)factory).setPool(this.pool);
			((SoftReferencePoolFactory<T>)factory).setName(className);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SoftReferencePoolUtils(SoftReferencePoolFactory<ObjectPoolWrapper<T>> factory) {
		// The name already set on the factory is handed on, since the constructor below sets it again.
		this(factory.getName(), (PooledObjectFactory) factory, Thread.currentThread().getContextClassLoader());
	}
	
	/**
	 * The className given here replaces any name already set on the factory.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SoftReferencePoolUtils(String className, SoftReferencePoolFactory<ObjectPoolWrapper<T>> factory) {
		this(className, (PooledObjectFactory) factory, Thread.currentThread().getContextClassLoader());
	}
	public SoftReferencePoolUtils(String className, ClassLoader loader) {
		this(className, new SoftReferencePoolFactory<T>(), loader);
	}
	
	
	@SneakyThrows(Throwable.class)
	public ObjectPoolWrapper<T> getInstance() {
		return pool.borrowObject();
	}
	
	/**
	 * Invalidating destroys the holder instead of keeping it for reuse, which runs the factory's
	 * destroyObject.
	 */
	@SneakyThrows(Throwable.class)
	public void remove(ObjectPoolWrapper<T> obj) {
		pool.invalidateObject(obj);
	}
	
	@SneakyThrows(Throwable.class)
	public void close(ObjectPoolWrapper<T> instance) {
		pool.returnObject(instance);
	}


}
