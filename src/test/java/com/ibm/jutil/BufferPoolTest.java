/*
 * Checks the pooled ByteBuffer and IntBuffer factories and AbstractPoolFactory growth: a new
 * buffer is outside its pool until recycle returns it emptied, the same object can be taken out
 * again, out-of-range part appends add nothing, and a collector starts only daemon threads.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.Pool;

import java.util.Set;

import org.junit.Test;

public class BufferPoolTest {

	@Test
	public void buffersAreTakenFromAndGivenBackToTheirPools() {
		Pool bytePool = ByteBuffer.getByteBufferFactory().getPool();
		ByteBuffer bb = ByteBuffer.getByteBufferFactory().createByteBuffer();
		assertFalse(bytePool.contains(bb));
		bb.append(new byte[] { 1, 2, 3 });
		assertEquals(3, bb.getByteCount());
		bb.recycle();
		assertTrue(bytePool.contains(bb));
		assertTrue(bb.isRecycled());
		assertEquals(0, bb.getByteCount());

		Pool intPool = IntBuffer.getIntBufferFactory().getPool();
		IntBuffer ib = IntBuffer.getIntBufferFactory().createIntBuffer(8);
		assertFalse(intPool.contains(ib));
		ib.append(7);
		assertEquals(1, ib.getIntCount());
		ib.recycle();
		assertTrue(intPool.contains(ib));
		assertEquals(0, ib.getIntCount());
	}

	@Test
	public void aBufferTakenAgainFromItsPoolStartsEmptyAndUnrecycled() {
		ByteBuffer bb = ByteBuffer.getByteBufferFactory().createByteBuffer();
		// Moving the start index before recycling makes the checks after reuse show that a reused
		// buffer is reset, not just emptied.
		bb.setStartIndex(4);
		bb.recycle();
		ByteBuffer againB = null;
		// Other pooled buffers may be handed out first, so up to ten takes are tried until the
		// recycled one comes back.
		for (int i = 0; i < 10 && againB != bb; i++)
			againB = ByteBuffer.getByteBufferFactory().createByteBuffer();
		assertSame(bb, againB);
		assertFalse(bb.isRecycled());
		assertEquals(0, bb.getByteCount());

		IntBuffer ib = IntBuffer.getIntBufferFactory().createIntBuffer(8);
		ib.setStartIndex(20);
		ib.recycle();
		IntBuffer againI = null;
		for (int i = 0; i < 10 && againI != ib; i++)
			againI = IntBuffer.getIntBufferFactory().createIntBuffer(8);
		assertSame(ib, againI);
		assertFalse(ib.isRecycled());
		ib.append(7);
		assertEquals(1, ib.getIntCount());
	}

	@Test
	public void aPartAppendThatCannotBeCopiedAddsNothing() {
		ByteBuffer bb = new ByteBuffer();
		// Offset 1 with length 5 runs past the two-element array, so the whole append is dropped
		// without throwing rather than partly copied.
		bb.append(new byte[] { 1, 2 }, 1, 5);
		assertEquals(0, bb.getByteCount());
		IntBuffer ib = new IntBuffer();
		ib.append(new int[] { 1, 2 }, 1, 5);
		assertEquals(0, ib.getIntCount());
	}

	@Test
	public void aPoolGrowsByTheIncrementFactorItIsGiven() {
		// Initial size 2, factor 3, threshold 0.5: the second take refills the pool to 6.
		AbstractPoolFactory byFactor = new AbstractPoolFactory(
				ByteBuffer.getByteBufferFactory().getCreateMethod(), 2, 3, 0.5f) {
			{ takeFromPool(); takeFromPool(); }
		};
		// The pool of 6 left by the refill gives up the buffer of the second take, which leaves 5.
		assertEquals(5, byFactor.getPool().getSize());
		// The same growth with a fifth argument of 10 must end at the same size.
		AbstractPoolFactory withMax = new AbstractPoolFactory(
				ByteBuffer.getByteBufferFactory().getCreateMethod(), 2, 3, 0.5f, 10) {
			{ takeFromPool(); takeFromPool(); }
		};
		assertEquals(5, withMax.getPool().getSize());
	}

	@Test
	public void aCollectorsCleanupThreadLetsTheProgramEnd() {
		// Threads alive beforehand are recorded so that only the threads the collector started are
		// checked; each must be a daemon so it cannot keep the program running.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		new ByteArrayCollector();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t))
				assertTrue(t.getName(), t.isDaemon());
	}
}
