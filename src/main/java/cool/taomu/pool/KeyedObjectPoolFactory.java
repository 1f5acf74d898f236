/*
 * Builds the pooled values for a keyed pool in which each key is a class name. When the pool has
 * no idle object for a key, a new instance of that class is loaded through the stored class
 * loader. The instance gets the next id from a running counter and is wrapped together with the
 * pool, so the wrapper can give itself back. The pool and loader must both be set before the first
 * borrow, and KeyedObjectPoolUtils sets them when it builds the pool. The lifecycle hooks only log
 * the key and id before deferring to the base behaviour.
 */
package cool.taomu.pool;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.pool2.BaseKeyedPooledObjectFactory;
import org.apache.commons.pool2.KeyedObjectPool;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Accessors
public class KeyedObjectPoolFactory<T> extends BaseKeyedPooledObjectFactory<String, KeyedObjectPoolUtils.ObjectPoolWrapper<T>> {
	
	private static final Logger LOG = LoggerFactory.getLogger(KeyedObjectPoolFactory.class);
	
	/**
	 * Given to every wrapper this factory creates, so the wrapper can return itself;
	 * KeyedObjectPoolUtils sets it right after building the pool.
	 */
	private KeyedObjectPool<String, KeyedObjectPoolUtils.ObjectPoolWrapper<T>> pool;
	
	/**  类加载器 */
	private ClassLoader loader = null;
	
	/** 全局的序号*/
	private AtomicLong id = new AtomicLong(0);

	@SuppressWarnings("unchecked")
	@Override
	public KeyedObjectPoolUtils.ObjectPoolWrapper<T> create(String className) throws Exception {
		if(this.loader != null) {
			T ins = (T) this.loader.loadClass(className).newInstance();
			long id = this.id.incrementAndGet();
			return new KeyedObjectPoolUtils.ObjectPoolWrapper<T>(this.pool,ins,id);
		}
		return null;
	}


	@Override
	public PooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>> wrap(KeyedObjectPoolUtils.ObjectPoolWrapper<T> obj) {
		return new DefaultPooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>>(obj);
	}
	
	@Override
	public PooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>> makeObject(String key) throws Exception {
		LOG.info("创建对象:" + key);
		return super.makeObject(key);
	}
	
	@Override
	public void activateObject(String key, PooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("活动对象：" + key + " ==> " + id);
		super.activateObject(key, p);
	}
	
	@Override
	public void destroyObject(String key, PooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("销毁对象:" + key + " ==> " + id);
		super.destroyObject(key, p);
	}
	
	@Override
	public void passivateObject(String key, PooledObject<KeyedObjectPoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("归还对象:" + key + " ==> " + id);
		super.passivateObject(key, p);
	}

	@Pure
	public KeyedObjectPool<String, KeyedObjectPoolUtils.ObjectPoolWrapper<T>> getPool() {
		return pool;
	}

	public void setPool(KeyedObjectPool<String, KeyedObjectPoolUtils.ObjectPoolWrapper<T>> pool) {
		this.pool = pool;
	}

	@Pure
	public ClassLoader getLoader() {
		return loader;
	}

	public void setLoader(ClassLoader loader) {
		this.loader = loader;
	}

	@Pure
	public AtomicLong getId() {
		return id;
	}

	public void setId(AtomicLong id) {
		this.id = id;
	}

}
