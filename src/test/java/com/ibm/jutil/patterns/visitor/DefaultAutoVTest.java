package com.ibm.jutil.patterns.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DefaultAutoVTest {

	public static class Visitor extends DefaultAutoV {
		public String visited = null;

		public void visitString(String s) {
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
		}
	}
}
