/*
 * Tests DefaultAutoV's dispatch after addDynamicVisitMethods registers Visitor's methods for
 * String. For a String, accept calls visitString. For an Integer, with no visitInteger, it raises
 * RuntimeAutoVisitorException naming that method. It also keeps working after a visit method
 * threw.
 */
package com.ibm.jutil.patterns.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DefaultAutoVTest {

	public static class Visitor extends DefaultAutoV {
		public String visited = null;

		/**
		 * Throwing for "bad" lets the second test make a visit fail; visited then keeps its former
		 * value.
		 */
		public void visitString(String s) {
			if ("bad".equals(s))
				throw new IllegalStateException(s);
			visited = s;
		}
	}

	@Test
	public void dispatchesToTheVisitMethodOfTheClass() {
		Visitor v = new Visitor();
		v.addDynamicVisitMethods(new Class[] { String.class }, Visitor.class);
		v.accept("hello", v);
		assertEquals("hello", v.visited);
		try {
			v.accept(Integer.valueOf(1), v);
			fail("no visitInteger");
		} catch (RuntimeAutoVisitorException e) {
			assertEquals("visitInteger", e.getVisitMethodName());
			assertTrue(e.getMessage(), e.getMessage().endsWith("visitedObj=\"java.lang.Integer\" ,visitMethodName=\"visitInteger\"/>"));
		}
	}

	@Test
	public void aVisitAfterAFailedOneSucceeds() {
		Visitor v = new Visitor();
		v.addDynamicVisitMethods(new Class[] { String.class }, Visitor.class);
		// The IllegalStateException from visitString must reach the caller as a
		// RuntimeAutoVisitorException, or the catch below would not take it.
		try {
			v.accept("bad", v);
			fail("visitString failed");
		} catch (RuntimeAutoVisitorException e) {
		}
		v.accept("good", v);
		assertEquals("good", v.visited);
	}
}
