/*
 * Checks the keyed pool that lends objects by class name. Each borrow returns a wrapper with the
 * instance and an id. An object given back through the wrapper's close or the pool's close is lent
 * again, while remove makes the pool create a new one. It also checks that a caller's config,
 * factory and loader are used, and that an unknown name throws ClassNotFoundException.
 */
package cool.taomu.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.junit.jupiter.api.Test;

class KeyedObjectPoolUtilsTest {

	private static final String SB = "java.lang.StringBuilder";
	private static final String LIST = "java.util.ArrayList";

	/**
	 * JUnit Jupiter builds a new test instance per method, so each test gets an empty pool with
	 * default settings.
	 */
	private final KeyedObjectPoolUtils<Object> pool = new KeyedObjectPoolUtils<>(new GenericKeyedObjectPoolConfig<>());

	@Test
	void lendsInstancesOfSeveralClassesByName() {
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> a = pool.getInstance(SB);
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> b = pool.getInstance(LIST);
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> c = pool.getInstance(SB);
		assertInstanceOf(StringBuilder.class, a.getInstance());
		assertInstanceOf(ArrayList.class, b.getInstance());
		assertNotSame(a.getInstance(), c.getInstance());
		// The ids are unique across keys and across objects under one key.
		assertEquals(3, List.of(a.getId(), b.getId(), c.getId()).stream().distinct().count());
	}

	@Test
	void givesBackByWrapperCloseAndByPoolClose() throws Exception {
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> first = pool.getInstance(SB);
		Object instance = first.getInstance();
		first.close();
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> again = pool.getInstance(SB);
		assertSame(instance, again.getInstance());
		// The id stays with the instance, not with the borrow.
		assertEquals(first.getId(), again.getId());
		pool.close(SB, again);
		assertSame(instance, pool.getInstance(SB).getInstance());
	}

	@Test
	void removeMakesANewInstanceWithANewId() {
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> first = pool.getInstance(SB);
		pool.remove(SB, first);
		KeyedObjectPoolUtils.ObjectPoolWrapper<Object> next = pool.getInstance(SB);
		assertNotSame(first.getInstance(), next.getInstance());
		assertNotEquals(first.getId(), next.getId());
	}

	@Test
	void usesTheCallersConfigFactoryAndLoader() {
		GenericKeyedObjectPoolConfig<KeyedObjectPoolUtils.ObjectPoolWrapper<Object>> config = new GenericKeyedObjectPoolConfig<>();
		// With one object per key and no blocking, a second borrow fails at once rather than
		// waiting.
		config.setMaxTotalPerKey(1);
		config.setBlockWhenExhausted(false);
		KeyedObjectPoolFactory<Object> factory = new KeyedObjectPoolFactory<>();
		RecordingLoader loader = new RecordingLoader();
		KeyedObjectPoolUtils<Object> limited = new KeyedObjectPoolUtils<>(config, factory, loader);
		assertInstanceOf(StringBuilder.class, limited.getInstance(SB).getInstance());
		// The loader was asked for the name exactly once, so the pool resolved it through this
		// loader.
		assertEquals(List.of(SB), loader.asked);
		// The first wrapper is still out, so the limit of one is reached.
		assertThrows(NoSuchElementException.class, () -> limited.getInstance(SB));
	}

	@Test
	void unknownClassNameThrowsClassNotFound() {
		assertThrows(ClassNotFoundException.class, () -> pool.getInstance("cool.taomu.pool.NoSuchClass"));
	}
}
