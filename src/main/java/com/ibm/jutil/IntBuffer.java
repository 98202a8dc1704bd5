package com.ibm.jutil;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.AbstractRecyclableObject;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.jutil.tracing.Tracing;

import java.util.ConcurrentModificationException;

/**
 * IntBuffer is a resizable array of ints.  It is useful for
 * encoding characters in integer array form.  IntBuffers also have methods
 * for reusing int arrays and buffer elements.  It is typically used in conjunction
 * with string classes in this package.
*/

public class IntBuffer extends AbstractRecyclableObject {

 	static public class IntBufferFactory extends AbstractPoolFactory {
 		
 		public IntBufferFactory(RecycleFactory.CreateMethod cm) {
 			super(cm,1,DEFAULT_POOL_INCREMENT_FACTOR,1.0f);
 		}
 		
 		public int getInitialCapacity() {
 			return initialCap;
 		}
 		
 		public void setInitialCapacity(int cap) {
 			initialCap = cap;
 		}
 		
 		public IntBuffer createIntBuffer() {
 			IntBuffer ret = null;
 			// Retries until the pool hands back a buffer; each ConcurrentModificationException is
 			// traced and the loop has no retry limit.
 			while(ret == null) {
 	 			try {
 					ret = (IntBuffer) super.takeFromPool();
 	 			} catch (ConcurrentModificationException cme) {
 	 				// keep trying, should always succeed eventually
 	 				Tracing.print(cme);
 	 			}
 			}
 			// give the pooled buffer an array of the requested capacity
 			if(ret.intArray == null || initialCap != ret.intArray.length)
 				ret.resize(initialCap);
 			ret.recycled = false;
 			return ret;
 		}
 		
 		public IntBuffer createIntBuffer(int initialSize) {
 			// This changes the capacity stored on the shared factory, so later no-argument calls
 			// also use this size.
 			initialCap = initialSize;
 			return createIntBuffer();
 		}
 		
 		int initialCap = 16;
 			
 	}

	protected int intArray[];
	protected int intCount = 0;
	protected int capacityIncrement;
	protected int startIndex = 0;
	boolean recycled = false;
	
	// class static entry
	private static final IntBufferFactory factory = new IntBufferFactory(
			new RecycleFactory.CreateMethod() {
				public RecyclableObject newRecyclableObject(RecycleFactory parent) {
					return new IntBuffer(parent);
				}

				public RecyclableObject newRecyclableObject(
						RecyclableObject.CtorArg[] args,
						RecycleFactory parent
						) 
				throws RecycleFactoryException {
					throw new RecycleFactoryException("Parameters not supported");    
				}
			}
		);

	/** Constructs a IntBuffer with a default size of 16 ints
	*/	
	public IntBuffer() {
	  this(16,16);
	}
	
	/** Constructs a IntBuffer with a default size of initSize ints
	*/	
	public IntBuffer(int initSize) {
	  this(initSize,16);
	}

	/** Constructs a IntBuffer with a default size, and increment.
	*/
	public IntBuffer(int initSize, int increment) {
		// The factory constructor runs first; the array from the collector below then becomes this
		// buffer's array.
		this(getIntBufferFactory());
		intArray = IntArrayCollector.getCollector().getArray(initSize);
		intCount = 0;
		// When the buffer grows, the increment is added on top of the size that is needed.
		capacityIncrement = increment;
		startIndex = 0;
    	recycled = false;
	}

	/** called from the factory to construct instances of this class */
	public IntBuffer(RecycleFactory parent)
	{
		super(parent);
		if(null == intArray)
		{
			int initialCapacity = 16;
			try
			{
				// A parent of another factory type throws here, and the default of 16 is kept.
				initialCapacity = ((IntBufferFactory)parent).getInitialCapacity();
			}
			catch(Exception e)
			{
				// ignore
			}
			
			intArray = IntArrayCollector.getCollector().getArray(initialCapacity);
			intCount = 0;
			capacityIncrement = 16;
			startIndex = 0;
	    	recycled = false;
		}
	}


	/** Constructs a new Buffer, using the passed in int[]
	 *  Note that if increments to the Buffer are 0 length, the passed int[] is
	 *  changed within the Buffer.  At least the first increment will force the
	 *  creation of a new int[].
	*/
	public IntBuffer(int[] x) {
	 this(16,16);
	 // The array allocated by this(16,16) goes back to the collector, and x is used as the buffer
	 // itself without a copy.
	 IntArrayCollector.getCollector().collect(intArray);
	 intArray = x;
	 // x.length never exceeds the array's length, so this only sets the count to x.length.
	 setIntCount(intArray.length, false);
	 recycled = false;
	}
	/** replaces the internal int[] of the IntBuffer with the one passed in.
	 * Sets the intCount to the length of the passed in int[]
	**/
	public int[] replace(int[] x) {
		// The old array is returned, not collected, so the caller takes charge of it; a null x
		// throws on x.length.
		int[] old = intArray;
	    intArray = x;
	    intCount = x.length;
		return old;
	}

	/** Increases the buffer size to accomodate at least size ints.  When preserveData
	 * is set, existing ints are kept and the new ones are set to 0.
	 * If already at size or past it, however, will only set the buffer count value.
	 * This means that if for some reason its necessary to REDUCE the size, one has
	 * to grow the array and manually set the counts.
	*/
	public void setIntCount(int size, boolean preserveData) {
		// This method only grows the array; a smaller size just lowers the count.
		if (size > intArray.length) {
			int[] newIntArray = IntArrayCollector.getCollector().getArray(size);
			if(preserveData)
				System.arraycopy(intArray, 0, newIntArray, 0, intCount);
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		// Slots from the old count up to size are zeroed; when size is below the count the loop
		// does nothing.
		if(preserveData)
			for (int i = intCount; i < size; i++)
	 	    	{
		    		intArray[i] = 0;
		    	}
		
		intCount = size;
	    }
  public boolean isRecycled()
  	{
  		return this.recycled;
  	}

	/** Return internal int count.
	 *
	*/
	public int getIntCount() {
	    return intCount;
    	}

	/** Move the start pointer to charIndex.
	 *  Forces resize if necessary.
	*/
	public void setStartIndex(int charIndex) {
		startIndex = charIndex;
		// For example, index 20 with length 16 and increment 16 grows the array to 36.
		if (startIndex >= intArray.length) {
	        	setIntCount(startIndex + capacityIncrement, true);
		}
	    	// The count moves to the start index, so reset() returns the buffer to this point.
	    	intCount = startIndex;
    	}

	/** Return current starting index for used internally.
	 *
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**  Appends ints onto buffer.
	 * @param x the int[] to append.
	*/
	public IntBuffer append(int[] x) {
	        if ((intCount + x.length) > intArray.length) {
	            // For example, count 10 plus 10 new ints with length 16 and increment 16 gives an
	            // array of 36.
	            int xsize = intCount + x.length + capacityIncrement;
	            int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
	            System.arraycopy(intArray, 0, newIntArray, 0, intCount);
				IntArrayCollector.getCollector().collect(intArray);
	            intArray = newIntArray;
	        }
	        System.arraycopy(x, 0, intArray, intCount, x.length);
	        intCount += x.length;
	  	return this;  
	    }

		/**  Appends ints onto buffer.
		 * @param x the int[] to append
		 * @param beginIndex - start position
		 * @param length - length to append
		*/
		public IntBuffer append(int[] x, int beginIndex, int length) {
		        if ((intCount + length) > intArray.length) {
		            int xsize = intCount + length + capacityIncrement;
		            int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
		            System.arraycopy(intArray, 0, newIntArray, 0, intCount);
					IntArrayCollector.getCollector().collect(intArray);
		            intArray = newIntArray;
		        }
		        // A failed copy is traced only when tracing is on and is not rethrown; the count
		        // grows by length only when the copy succeeds.
		        try {
		        	System.arraycopy(x, beginIndex, intArray, intCount, length);
		        	intCount += length;
		        } catch (Exception e) {
		        	if(Tracing.isOn()) {
		        		Tracing.println("ERROR "+ x.length+","+ beginIndex+","+ intArray.length+
		        				","+ intCount+","+length);
		        		
		        	}
		        }
		  	return this;  
		    }
	/** Inserts a int at position intIndex, moves rest up.
	 * @param intValue int to insert.
	 * @param intIndex position above which it is inserted.
	*/
	public IntBuffer insert(int intValue, int intIndex) {
	    // The index must be below the count, so this cannot append at the end; a new array is
	    // allocated on every insert.
	    if (intIndex < intCount) {
			int xsize = intCount + 1;
			if ((xsize) > intArray.length) {
				xsize = xsize + capacityIncrement;
			}
			int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(intArray, 0, newIntArray, 0, intIndex);
			newIntArray[intIndex] = intValue;
			System.arraycopy(intArray, intIndex, newIntArray, intIndex + 1, intCount - intIndex);
			IntArrayCollector.getCollector().collect(intArray);
			intCount++;
	            intArray = newIntArray;
	        } else {
	            throw (new ArrayIndexOutOfBoundsException());
	        }
	        return (this);
	    }	
	
	/** Appends int onto buffer.
	 * @param intValue int to append.
	*/
	public IntBuffer append(int intValue) {
	        if ((intCount + 1) > intArray.length) {
	            int xsize = intCount + 1 + capacityIncrement;
	            int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
	            System.arraycopy(intArray, 0, newIntArray, 0, intCount);
				IntArrayCollector.getCollector().collect(intArray);
	            intArray = newIntArray;
	        }
	        intArray[intCount++] = intValue;
	   	return this;  
	    }

	/**  Appends IntBuffer to the end of the existing buffer.
	 * @param buffer IntBuffer to append
	*/
	public IntBuffer append(IntBuffer buffer) {
	        if ((intCount + buffer.getIntCount()) > intArray.length) {
	            int xsize = intCount + buffer.getIntCount() + capacityIncrement;
	            int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
	            System.arraycopy(intArray, 0, newIntArray, 0, intCount);
				IntArrayCollector.getCollector().collect(intArray);
	            intArray = newIntArray;
	        }
	        // The other buffer's ints are copied from index 0, not from its start index.
	        System.arraycopy(buffer.intArray,
	                         0,
	                         intArray,
	                         intCount,
	                         buffer.getIntCount());
	        intCount += buffer.getIntCount();
	return this;  
	    }
	    
	/**
	 * Returns a copy of the ints in this IntBuffer
	*/
	public int[] getInts() {
		// The copy runs from index 0, so ints before the start index are included; a count of 0
		// gives the shared empty array.
		int[] rtrn = IntArrayCollector.getCollector().getArray(intCount);
	        System.arraycopy(intArray, 0, rtrn, 0, intCount);
	        return rtrn;
	    }
		
	/**
	 * Returns the intArray reference in this IntBuffer
	*/
	public int[] getIntRef() {
	        // This is the live array; it may be longer than the count, and growth swaps it out.
	        return intArray;
	    }
	    
	/**  
	 * Resets the Buffer, doesn't change allocation.
	*/
	public void reset() {
	        // The count goes back to the start index, not to 0.
	        intCount = startIndex;
	    }
	
	/** 
	 * Resize the buffer, destroys value.
	 */
	public void resize(int x) {
		// Contents are discarded and the count is left unchanged.
		if (null != intArray) IntArrayCollector.getCollector().collect(intArray);
		intArray = IntArrayCollector.getCollector().getArray(x);
	}
	
	/**
	 * Returns the int at a specific index
	*/
	public int intAt(int index) {
	        if (index < intCount) {
	            return intArray[index];
	        } else {
	            throw (new ArrayIndexOutOfBoundsException());
	        }
	    }
	
	/** copy ints over from an int[] unto the intArray
	*/
	public IntBuffer copy(int[] chars, int source, int dest, int length) {
	        // One spare slot is kept; for example, dest 10 and length 6 with a length-16 array
	        // grow it to 33.
	        if ((dest + length + 1) > intArray.length) {
	            int xsize = dest + length + 1 + capacityIncrement;
				int[] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
	            System.arraycopy(intArray, 0, newIntArray, 0, intCount);
				IntArrayCollector.getCollector().collect(intArray);
	            intArray = newIntArray;
	        }
	        System.arraycopy(chars, source, intArray, dest, length);
	        // The count is only raised here, never lowered.
	        intCount = (dest + length) > (intCount) ? dest + length : intCount;
	return this;  
	    }

	/** replace an existing int
	*/
	public IntBuffer setInt(int intValue, int intIndex) {
	        if (intIndex < intCount) {
	            intArray[intIndex] = intValue;
	  			return this;  
	       } else {
	            throw (new ArrayIndexOutOfBoundsException());
	        }
	    }
		
	/** Implements abstract method of AbstractRecyclableObject
	*/
	public void clean() { startIndex = 0; reset(); }

	/** Implements inherited recycle() to return this instance to the factory pool for potential reuse
	*/
	public void recycle() {
		// Buffers with no factory are not pooled and stay unmarked.
		if(null == getRecycleFactory())
			return;
		super.recycle();
		recycled = true;
    } 
	
	/** Static factory entry
	*/
	static public synchronized IntBufferFactory getIntBufferFactory()
	{ return factory; }
	 
}
