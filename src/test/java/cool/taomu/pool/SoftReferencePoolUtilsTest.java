/*
 * Checks the soft-reference pool, which is bound to one class name. A wrapper given back through
 * its own close or the pool's close is lent again with the same instance and id. After remove, the
 * next borrow gets a new instance with a new id. It also covers an unknown class name and the
 * constructors that take a loader or a factory.
 */
package cool.taomu.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class SoftReferencePoolUtilsTest {

	private static final String SB = "java.lang.StringBuilder";

	@Test
	void lendsGivesBackAndRemoves() throws Exception {
		SoftReferencePoolUtils<StringBuilder> pool = new SoftReferencePoolUtils<>(SB);
		SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> first = pool.getInstance();
		assertInstanceOf(StringBuilder.class, first.getInstance());
		first.close();
		SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> again = pool.getInstance();
		// The returned object is reused rather than recreated.
		assertSame(first.getInstance(), again.getInstance());
		assertEquals(first.getId(), again.getId());
		pool.close(again);
		SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> third = pool.getInstance();
		assertSame(first.getInstance(), third.getInstance());
		// Remove discards the object instead of returning it, so the pool must make a new one.
		pool.remove(third);
		SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder> fresh = pool.getInstance();
		assertNotSame(first.getInstance(), fresh.getInstance());
		assertNotEquals(first.getId(), fresh.getId());
	}

	@Test
	void unknownClassNameThrowsClassNotFound() {
		SoftReferencePoolUtils<Object> pool = new SoftReferencePoolUtils<>("cool.taomu.pool.NoSuchClass");
		// Construction succeeds, and the bad name only fails when getInstance is first called.
		assertThrows(ClassNotFoundException.class, pool::getInstance);
	}

	@Test
	void builtWithALoaderOrAFactory() {
		RecordingLoader loader = new RecordingLoader();
		SoftReferencePoolUtils<StringBuilder> withLoader = new SoftReferencePoolUtils<>(SB, loader);
		assertInstanceOf(StringBuilder.class, withLoader.getInstance().getInstance());
		// The pool resolved the name through the given loader, which was asked exactly once.
		assertEquals(List.of(SB), loader.asked);
		SoftReferencePoolUtils<StringBuilder> withFactory = new SoftReferencePoolUtils<>(SB, new SoftReferencePoolFactory<>());
		assertInstanceOf(StringBuilder.class, withFactory.getInstance().getInstance());
	}

	@Test
	void namedFactoryAloneLendsThatClass() {
		SoftReferencePoolFactory<SoftReferencePoolUtils.ObjectPoolWrapper<StringBuilder>> factory = new SoftReferencePoolFactory<>();
		// The name is set on the factory, so the pool's constructor needs no class name.
		factory.setName(SB);
		SoftReferencePoolUtils<StringBuilder> pool = new SoftReferencePoolUtils<>(factory);
		assertInstanceOf(StringBuilder.class, pool.getInstance().getInstance());
	}
}
