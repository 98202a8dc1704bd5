package com.ibm.jutil;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.AbstractRecyclableObject;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.jutil.tracing.Tracing;

import java.util.ConcurrentModificationException;

/**
 * This class is used to get Byte arrays.
 * The advantage of this class over java Stringbuffer
 * is this class maintains a value of the byte[] most 
 * of the time, therefore, avoiding the conversion
 * to strings, which works well for a network apps. 
 *
 * Note that since we cannot change the capacity of the underlying byte arrays
 * we create a new byte array everytime the buffer overflows, in doing so the
 * old byte arrays are garbage collected, so we try to collect the byte array
 * into a ByteArrayCollector so that we can reuse them.
 * 
 * @see ByteArrayCollector
 * 
 */
public class ByteBuffer extends AbstractRecyclableObject {

	/**
	 * Constructor for ByteBuffer.
	 */
	public ByteBuffer() {
		this(16, 16);
	}

	/**
	 * Constructor for ByteBuffer.
	 */
	public ByteBuffer(int initialCapacity, int capacityIncrement) {
		// The delegated constructor already allocates an array of the factory's initial capacity.
		// It is then replaced by one of initialCapacity.
		this(getByteBufferFactory());
		byteArray = ByteArrayCollector.getCollector().getArray(initialCapacity);
		byteCount = 0;
		this.capacityIncrement = capacityIncrement;
		startIndex = 0;
		recycled = false;
	}

	/**
	 * Constructor for ByteBuffer.
	 */
	public ByteBuffer(int initialCapacity) {
		this(initialCapacity, 16);
	}

	/**
	 * Constructor for the ByteBufferFactory.
	 */
	public ByteBuffer(RecycleFactory recycleFactory) {
		super(recycleFactory);
		// byteArray has no initializer, so this branch runs for every new instance.
		if (null == byteArray) {
			int initialCapacity = 16;
			// Falls back to 16 when the factory is null or not a ByteBufferFactory, because the
			// cast or call throws.
			try {
				initialCapacity =
						((ByteBufferFactory) recycleFactory)
								.getInitialCapacity();
			} catch (Exception e) {
			}

			byteArray =
					ByteArrayCollector.getCollector().getArray(initialCapacity);
			byteCount = 0;
			capacityIncrement = 16;
			startIndex = 0;
			recycled = false;
		}
	}

	/**
	 * Constructor for ByteBuffer.
	 */
	public ByteBuffer(byte[] initArray) {
		// initArray is wrapped, not copied. The array made by this(16, 16) goes back to the
		// collector first. The whole of initArray counts as content.
		this(16, 16);
		ByteArrayCollector.getCollector().collect(byteArray);
		byteArray = initArray;
		setByteCount(byteArray.length, false);
		recycled = false;
	}

	/**
	 * Replace this byte buffer's underlying byte[] with x and
	 * update this object's internal count of the byte[]'s contents 
	 * (so that it can be used in all other methods too),
	 * and return the existing value of the byte[] - this
	 * byte[] will be the internal value of whatever byte[]
	 * was wrapped by this ByteBuffer).
	 * After the existing value has been replaced
	 * by x, the byteArray of x will be treated as the byte[]
	 * underlying this object - it will not be copied
	 * or saved in any way. As long as the user maintains
	 * a reference to the old byte[], it can be used independently
	 * of this object.
	 */
	public byte[] replace(byte[] x) {
		// x must not be null. startIndex is kept. The old array is not handed to the collector, so
		// the caller owns it.
		byte[] old = byteArray;
		byteArray = x;
		byteCount = x.length;
		return old;
	}

	/**
	 * Sets the byteCount.
	 * @param byteCount The byteCount to set
	 * @param clear whether the existing bytes are kept and the new ones zeroed
	 */
	public void setByteCount(int byteCount, boolean clear) {
		// A grown array holds exactly byteCount bytes. Old content is copied only when clear is
		// true. With clear false, a grown buffer holds whatever the reused or new array contained.
		if (byteCount > byteArray.length) { // it's gotta expand
			byte[] newByteArray =
					ByteArrayCollector.getCollector().getArray(byteCount);
			if (clear)
				System.arraycopy(byteArray, 0, newByteArray, 0, this.byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		// Zeroing covers only the range from the old count to the new one. Shrinking zeroes
		// nothing.
		if (clear)
			for (int i = this.byteCount; i < byteCount; i++)
				byteArray[i] = 0;
		this.byteCount = byteCount;
	}

	/**
	 * Method isRecycled.
	 * @return boolean
	 */
	public boolean isRecycled() {
		return recycled;
	}

	/**
	 * Return the count of bytes. This is the effective size of the ByteBuffer 
	 * rather than the capacity of the underlying byte[].
	 * @return int   number of bytes.
	 */
	public int getByteCount() {
		return byteCount;
	}

	/**
	 * used to set the start index of this byte buffer
	 * used when the byteCounts are reset to 0
	 * @param start int
	 */
	public void setStartIndex(int start) {
		startIndex = start;
		// A start at or past capacity grows the array to start plus the increment, zero-filled.
		// For example, capacity 16, increment 16 and start 20 give 36 bytes. The count then sits
		// at start, so appends follow the reserved prefix.
		if (startIndex >= byteArray.length)
			setByteCount(startIndex + capacityIncrement, true);
		byteCount = startIndex;
	}

	/**
	 * used to get the start index
	 * @return int returns startIndex.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Append a byte array to this ByteBuffer.
	 * @param bytes   input bytes.
	 * @return ByteBuffer  this ByteBuffer.
	 */
	public ByteBuffer append(byte[] bytes) {
		// New capacity is the needed size plus the increment. For example, 10 bytes plus 8
		// appended gives 18, so the new array is 34. The old array goes to the collector only
		// after it has been copied out.
		if (byteCount + bytes.length > byteArray.length) {
			int xsize = byteCount + bytes.length + capacityIncrement;
			byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		System.arraycopy(bytes, 0, byteArray, byteCount, bytes.length);
		byteCount += bytes.length;
		return this;
	}

	/**
	 * Append part of a byte array to this ByteBuffer.
	 * @param bytes   input bytes.
	 * @return ByteBuffer  this ByteBuffer.
	 */
	public ByteBuffer append(byte[] bytes, int beginIndex, int count) {
		if (byteCount + count > byteArray.length) {
			int xsize = byteCount + count + capacityIncrement;
			byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		// A failed copy is only traced, not thrown. byteCount grows by count only when the copy
		// succeeds.
		try {
			System.arraycopy(bytes, beginIndex, byteArray, byteCount, count);
			byteCount += count;
		} catch (Exception e) {
			if (Tracing.isOn()) {
				Tracing.println(
						"ERROR "
								+ String.valueOf(bytes.length)
								+ ","
								+ String.valueOf(beginIndex)
								+ ","
								+ String.valueOf(byteArray.length)
								+ ","
								+ String.valueOf(byteCount)
								+ ","
								+ String.valueOf(count));
			}
		}
		return this;
	}

	public ByteBuffer append(int b) {
		// The cast keeps only the low 8 bits of b.
		append((byte) b);
		return this;
	}

	/**
	 * inserts the byte at position index
	 * @param b byte 
	 * @param index int			 
	 */
	public ByteBuffer insert(byte b, int index) {
		// index must lie below byteCount, so inserting at the end is refused. A new array is
		// always made, and it grows by the increment only when the old one is full.
		if (index < byteCount) {
			int xsize = byteCount + 1;
			if (xsize > byteArray.length)
				xsize += capacityIncrement;
			byte[] newByteArray =
				ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, index);
			newByteArray[index] = b;
			System.arraycopy(
				byteArray,
				index,
				newByteArray,
				index + 1,
				byteCount - index);
			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteCount++;
			byteArray = newByteArray;
			return this;
		} else
			throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Append a single byte 
	 * @param b   input byte.
	 *
	 */
	public ByteBuffer append(byte b) {
		if (byteCount + 1 > byteArray.length) {
			int xsize = byteCount + 1 + capacityIncrement;
			byte[] newByteArray =
					ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		byteArray[byteCount++] = b;
		return this;
	}

	/**
	 * Append a ByteBuffer to this ByteBuffer.
	 * @param buf   input buffer.
	 * @return ByteBuffer  this ByteBuffer.
	 */
	public ByteBuffer append(ByteBuffer buf) {
		if (byteCount + buf.getByteCount() > byteArray.length) {
			int xsize = byteCount + buf.getByteCount() + capacityIncrement;
			byte[] newByteArray =
					ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		System.arraycopy(
				buf.byteArray,
				0,
				byteArray,
				byteCount,
				buf.getByteCount());
		byteCount += buf.getByteCount();
		return this;
	}

	/**
	 * Getter for a copy of byteArray of size byteCount.
	 * @return byte[]   input bytes.
	 */
	public byte[] getBytes() {
		// The copy has exactly byteCount bytes, including any before startIndex. A count of zero
		// returns the collector's shared empty array.
		byte[] newByteArray = ByteArrayCollector.getCollector().getArray(byteCount);
		System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
		return newByteArray;
	}

	/**
	 * Getter for the underlying byteArray, which may be larger than byteCount.
	 * @return byte[]   input bytes.
	 */
	public byte[] getBytesRef() {
		// This is the live array. It is swapped on any growth, so a held reference goes stale
		// after appends.
		return byteArray;
	}

	/**
	 * reset this byte buffer
	 */
	public void reset() {
		// Content and capacity are kept. Only the count moves back to startIndex.
		byteCount = startIndex;
	}

	/**
	 * get the byte at index
	 * @param index integer
	 * @return byte byte at index
	 */
	public byte byteAt(int index) {
		if (index < byteCount)
			return byteArray[index];
		else
			throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * copy bytes from "From" array into the byte buffer
	 * @param  fromArray byte[]  
	 * @param fromIndex int	  
	 * @param toIndex   int
	 * @param count 	int
	 * @return ByteBuffer the byte buffer   
	 */
	public ByteBuffer copy(byte[] fromArray, int fromIndex, int toIndex, int count) {
		// One spare byte beyond toIndex + count is reserved. On growth only the first byteCount
		// bytes carry over.
		if (toIndex + count + 1 > byteArray.length) {
			int xsize = toIndex + count + 1 + capacityIncrement;
			byte[] newByteArray =
					ByteArrayCollector.getCollector().getArray(xsize);
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);

			// resume - we've got our new byteArray in here.
			ByteArrayCollector.getCollector().collect(byteArray);
			byteArray = newByteArray;
		}
		System.arraycopy(fromArray, fromIndex, byteArray, toIndex, count);
		// The count becomes the larger of the old count and toIndex + count. Copying inside the
		// content never shrinks it, and any gap before toIndex is counted without being written.
		byteCount = (toIndex + count) > byteCount ? toIndex + count : byteCount;
		return this;
	}
	/**
	 * sets the bytevalue in the array at index
	 * @param byte byteValue byte value    
	 * @param index int	index     
	 * @return ByteBuffer byteBuffer 
	 */
	public ByteBuffer setByte(byte byteValue, int index) {
		if (index < byteCount) {
			byteArray[index] = byteValue;
			return this;
		} else
			throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Method clean.
	 * @see com.ibm.jutil.patterns.factory.RecyclableObject#clean()
	 */
	public void clean() {
		startIndex = 0;
		reset();
	}
	/**
	 * Method recycle.
	 * @see com.ibm.jutil.patterns.factory.RecyclableObject#recycle()
	 */
	public void recycle() {
		// Without a factory, recycle does nothing and the buffer stays unmarked.
		if (null == getRecycleFactory())
			return;
		super.recycle();
		recycled = true;
	}

	/**
	 * @return ByteBufferFactory
	 */
	public static synchronized ByteBufferFactory getByteBufferFactory() {
		return factory;
	}

	protected byte[] byteArray;
	protected int byteCount = 0;
	protected int capacityIncrement;
	protected int startIndex = 0;
	boolean recycled = false;
	private static final ByteBufferFactory factory =
			new ByteBufferFactory(new RecycleFactory.CreateMethod() {
		public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
			return new ByteBuffer(recycleFactory);
		}
		public RecyclableObject newRecyclableObject(
				RecyclableObject.CtorArg[] ctorArgs,
				RecycleFactory recycleFactory)
				throws RecycleFactoryException {
			throw new RecycleFactoryException("Parameters not supported");
		}
	}); // factory

	/**
	 * This is the byte buffer factory.
	 * It constructs a ByteBufferFactory while overriding the newRecyclableObject methods of RecycleFactory.CreateMethod
	 * It has createByteBuffer() which used internally to create new Byte Buffer Objects.	 *
	 */
	public static class ByteBufferFactory extends AbstractPoolFactory {
		public ByteBufferFactory(RecycleFactory.CreateMethod cm) {
			super(cm, 1, DEFAULT_POOL_INCREMENT_FACTOR, 1f);
		}
		public int getInitialCapacity() {
			return initialCap;
		}
		public void setInitialCapacity(int cap) {
			initialCap = cap;
		}
		public ByteBuffer createByteBuffer() {
			ByteBuffer ret = null;
			// Retries until the pool yields a buffer. A ConcurrentModificationException is traced
			// and retried.
			while (ret == null) {
				try {
					ret = (ByteBuffer) super.takeFromPool();
				} catch (ConcurrentModificationException cme) {
					Tracing.print(cme);
				}
			}
			ret.recycled = false;
			return ret;
		}
		public ByteBuffer createByteBuffer(int initialSize) {
			// The size is stored on the shared factory and stays as the default for later calls.
			// Only the ByteBuffer(RecycleFactory) constructor reads it.
			this.initialCap = initialSize;
			return createByteBuffer();
		}
		int initialCap = 16;
	}
}
