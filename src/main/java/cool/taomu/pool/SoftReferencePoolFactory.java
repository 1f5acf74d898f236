/*
 * Makes the values for a soft-reference pool that holds instances of a single class. Each new
 * object is an instance of the class named in name, loaded through loader, given the next id from
 * a shared counter and wrapped with the pool so the wrapper can return itself.
 * SoftReferencePoolUtils sets the name, loader and pool when it is handed this factory. The hooks
 * only log the id and defer to the base behaviour.
 */
package cool.taomu.pool;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.SoftReferenceObjectPool;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Accessors
public class SoftReferencePoolFactory<T> extends BasePooledObjectFactory<SoftReferencePoolUtils.ObjectPoolWrapper<T>>{
	
	private static final Logger LOG = LoggerFactory.getLogger(SoftReferencePoolFactory.class);
	
	/**  类加载器 */
	private ClassLoader loader = null ;
	
	/**
	 * Binary name of the class every pooled object is made from; a null or empty value stops
	 * create from building anything.
	 */
	private String name = null;
	
	private SoftReferenceObjectPool<SoftReferencePoolUtils.ObjectPoolWrapper<T>> pool ;
	
	/** 全局的序号*/
	private AtomicLong id = new AtomicLong(0);
	
	@SuppressWarnings("unchecked")
	@Override
	public SoftReferencePoolUtils.ObjectPoolWrapper<T> create() throws Exception {
		if(!StringExtensions.isNullOrEmpty(this.name)) {
			T ins = (T) this.loader.loadClass(this.name).newInstance();
			long id = this.id.incrementAndGet();
			return new SoftReferencePoolUtils.ObjectPoolWrapper<T>(this.pool,ins,id);
		}
		return null;
	}

	@Override
	public PooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>> wrap(SoftReferencePoolUtils.ObjectPoolWrapper<T> obj) {
		return new DefaultPooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>>(obj);
	}
	
	/**
	 * The base makeObject calls create and then wrap, so every new object passes through both
	 * methods above.
	 */
	@Override
	public PooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>> makeObject() throws Exception {
		LOG.info("创建对象");
		return super.makeObject();
	}
	
	@Override
	public void activateObject(PooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("活动对象： ==> " + id);
		super.activateObject(p);
	}
	
	@Override
	public void destroyObject(PooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("销毁对象: ==> " + id);
		super.destroyObject(p);
	}
	
	@Override
	public void passivateObject(PooledObject<SoftReferencePoolUtils.ObjectPoolWrapper<T>> p) throws Exception {
		long id = p.getObject().getId();
		LOG.info("归还对象: ==> " + id);
		super.passivateObject(p);
	}

	@Pure
	public ClassLoader getLoader() {
		return loader;
	}

	public void setLoader(ClassLoader loader) {
		this.loader = loader;
	}

	@Pure
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Pure
	public SoftReferenceObjectPool<SoftReferencePoolUtils.ObjectPoolWrapper<T>> getPool() {
		return pool;
	}

	public void setPool(SoftReferenceObjectPool<SoftReferencePoolUtils.ObjectPoolWrapper<T>> pool) {
		this.pool = pool;
	}

	@Pure
	public AtomicLong getId() {
		return id;
	}

	public void setId(AtomicLong id) {
		this.id = id;
	}

}
