package com.ibm.jutil.patterns.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements functionality that is shared by factories that
 * manage a pool of resuable objects.
 */
public abstract class AbstractPoolFactory extends AbstractRecycleFactory implements PoolFactory{
  
  /**
   * Default constructor automatically initializes the pool to
   * a default initial size and default increment factor.
   * The default CreateMethod <code>cm</code> indicates which 
   * method is used to create recyclable objects.
   * @param cm the CreateMethod used to create recyclable objects.
   */
  public AbstractPoolFactory(CreateMethod cm){
    // Delegates with all three defaults: initial size 10, increment factor 2, threshold 0.5.
    this(cm, DEFAULT_INITIAL_POOL_SIZE, DEFAULT_POOL_INCREMENT_FACTOR, DEFAULT_POOL_THRESHOLD);
  }//end-AbstractPoolFactory

  /**
   * This constructor instantiates a factory and also initializes the underlying object pool.
   * @param cm CreateMethod used to create recyclable objects.
   * @param factoryInitialSize initial size of the pool.
   * @param poolIncrementFactor increment factor of the pool.
   * @param poolThreshold threshold factor of the pool.
   * @throws IllegalArgumentException if any of the parameters are incorrect.
   */
  public AbstractPoolFactory(
    CreateMethod cm, int factoryInitialSize, int poolIncrementFactor, float poolThreshold)
    throws IllegalArgumentException   {

    setPoolInitialSize(factoryInitialSize);
    setPoolIncrementFactor(poolIncrementFactor);
    setPoolThreshold(poolThreshold);
    setCreateMethod(cm);
    // The pool field is already a new DefaultPool here, because field initializers run before the
    // constructor body. All settings must be stored before this call, since filling the pool reads
    // the initial size and the CreateMethod.
    initializePool();

  }//end-AbstractPoolFactory

  /**
   * This constructor instantiates a factory and also initializes the underlying object pool.
   * The poolMax is maximum number of elements allowed in the pool.
   * @param cm CreateMethod used to create recyclable objects.
   * @param factoryInitialSize initial size of the pool.
   * @param poolIncrementFactor increment factor of the pool.
   * @param poolThreshold threshold factor of the pool.
   * @param poolMax maximum number of elements allowed in the pool.
   * @throws IllegalArgumentException if any of the parameters are incorrect.
   */
  public AbstractPoolFactory(
    CreateMethod cm, 
    int factoryInitialSize, 
    int poolIncrementFactor, 
    float poolThreshold,
    int poolMax)
    throws IllegalArgumentException 
  {

    setPoolInitialSize(factoryInitialSize);
    setPoolIncrementFactor(poolIncrementFactor);
    setPoolThreshold(poolThreshold);
    setCreateMethod(cm);
    initializePool();

    // A poolMax below 1 leaves the limit at -1, meaning unlimited. That gives the same pool as the
    // CreateMethod-only constructor.
    if (1 <= poolMax) {
      setPoolMax(poolMax);
    }//end-if

  }//end-AbstractPoolFactory

  /**
   * Creates a new pool factory with the specified CreateMethod and
   * the poolMax. The poolMax indicates the maximum number of elements
   * allowed in the pool. Calling this constructor with a poolMax < 1 has the
   * same effect as the <code>AbstractPoolFactory(CreateMethod cm)</code> constructor.
   * @param cm the CreateMethod which is managed by this factory.
   * @param poolMax the maximum number of elements allowed in the pool.
   */
  public AbstractPoolFactory(CreateMethod cm, int poolMax){
    this(cm, DEFAULT_INITIAL_POOL_SIZE, DEFAULT_POOL_INCREMENT_FACTOR, DEFAULT_POOL_THRESHOLD, poolMax);
  }

  /**
   * Fills the pool up to its initial size. The pool grows again in takeFromPool
   * when the number of elements drops to the threshold.
   */
  protected void initializePool(){
    // Only the shortfall is added, so a pool that already holds objects is not overfilled. With
    // size 10 and an empty pool, this creates 10 objects.
    increasePool(getPoolInitialSize() - pool.getSize());
  }//end-initializePool

  /**
   * Creates objects through the CreateMethod and passes this factory as their owner. A count of
   * zero or less adds nothing.
   */
  protected void increasePool(int numberOfNewObjects){
    int i = numberOfNewObjects;
    while (i-- > 0) {
      pool.add(getCreateMethod().newRecyclableObject(this));
    }
  }//end-increasePool
  
  /**
   *  Sets the initial pool size.
   *  @param s specifies the initial size.
   *  @throws IllegalArgumentException if <code>s</code> is <= 0.
   */
  protected void setPoolInitialSize(int s)
    throws IllegalArgumentException 
  {
    // Zero is rejected too, because an empty initial pool would leave the growth target in
    // takeFromPool at zero.
    if (0 >= s) throw new IllegalArgumentException("Incorrect argument to setPoolInitialSize must be > 0");

    initialPoolSize = s;
  }

  protected void setPoolIncrementFactor(int s)
    throws IllegalArgumentException 
  {
    if (0 >= s) throw new IllegalArgumentException("Incorrect argument to setPoolIncrementFactor must be > 0");

    poolIncrementFactor = s;
  }

  protected void setPoolThreshold(float t) 
    throws IllegalArgumentException 
  {
    // Accepts only values in the range (0, 1]. The threshold is a fraction of the initial size.
    if ((0.0 >= t) || (1.0 < t)) 
      throw new IllegalArgumentException("Incorrect argument to setInialPoolSize must be > 0");

    poolThreshold = t;
  }

  protected void setCreateMethod(CreateMethod cm) throws IllegalArgumentException {
    if(null == cm){
      throw new IllegalArgumentException("Incorrect argument to setCreateMethod");
    }
    createMethod = cm;
  }//end-setCreateMethod/

  /**
   * Grows the pool before taking from it. With size 10, threshold 0.5 and factor 2, a pool holding
   * 5 or fewer objects is refilled to 20, so 5 becomes 20. It then takes the first element.
   */
  protected RecyclableObject takeFromPool(){
      
    //Increase the size of the pool if needed.
    if(pool.getSize() <= getPoolInitialSize() * getPoolThreshold()){
      int newPoolSize = getPoolInitialSize()*getPoolIncrementFactor();
      // If the pool already holds at least the target, the difference is zero or negative and
      // nothing is added.
      increasePool(newPoolSize - pool.getSize());
    }//end-if
    
    RecyclableObject rObj = pool.get(0);
    pool.remove(rObj);
    return rObj;
  }//end-takeFromPool()

   

  public int getPoolMax(){
    return this.poolMax;
  }//end-getPoolMax
  
  /**
   * This method sets the maximum number of elements allowed in the pool.
   * If the maximum number is exceeded, the pool denies recycling requests. 
   * If <code>pm</code> is < 1, the poolMax is not set.
   * @param pm the maximum pool size.
   */
  public void setPoolMax(int pm){
    // Set the variable poolMax. 
    // If pm is zero or less than zero just return.
    if(1 > pm)return;
    poolMax = pm;
  }//end-setPoolMax

  public int getPoolInitialSize(){
    return this.initialPoolSize;
  }

  public int getPoolIncrementFactor(){
    return this.poolIncrementFactor;
  }
  
  public float getPoolThreshold(){
    return this.poolThreshold;
  }

  public CreateMethod getCreateMethod(){
    return this.createMethod;
  }

  public Pool getPool(){
    return this.pool;
  }
  
  public void recycle(RecyclableObject recyclableObject){
    // The object is cleaned even when the checks below drop it rather than pool it.
    recyclableObject.clean();
    
    // Get the local pool. Check for duplicate and also check for
    // appropriate size. If the size is exceeded, throw away the item.
    if((!pool.contains(recyclableObject)) && 
      (-1 == poolMax || poolMax >= pool.getSize()))
    {
      // A poolMax of -1, its initial value, means no limit. An object already in the pool is never
      // added twice.
      pool.add(recyclableObject);
    }
  }//end-recycle
  
  
  
  private int poolMax = -1;
  private int initialPoolSize = DEFAULT_INITIAL_POOL_SIZE;
  private int poolIncrementFactor = DEFAULT_POOL_INCREMENT_FACTOR;
  private float poolThreshold = DEFAULT_POOL_THRESHOLD;
  private CreateMethod createMethod = null;
  private Pool pool = new DefaultPool();
  
  //Constants
  public static final int DEFAULT_INITIAL_POOL_SIZE = 10;
  public static final int DEFAULT_POOL_INCREMENT_FACTOR = 2;
  public static final float DEFAULT_POOL_THRESHOLD = 0.5f;
  
  /**
   * Represents the default implementation of a pool of recyclable objects.
   */
  public static class DefaultPool implements Pool {
    public DefaultPool(){
    }//end-DefaultPool
    
    public int getSize(){
      return list.size();
    }//end-geteSize

    public boolean isEmpty(){
      return list.isEmpty();
    }//end-isEmpty
    
    /**
     * Duplicates are detected with equals(), through List.contains.
     */
    public void add(RecyclableObject rObj){
      //This must not be duplicated.
      if(!list.contains(rObj))
        list.add(rObj);
    }//end-add
    
    public void remove(RecyclableObject rObj){
      list.remove(rObj);
    }//end-remove
    
    public void removeAll(){
      list.clear();
    }//end-removeAll
    
    public Iterator getElements(){
      return list.iterator();
    }//end-getElements
    
    public boolean contains(RecyclableObject rObj){
      return list.contains(rObj);
    }//end-contains
    
    public RecyclableObject get(int i) throws IllegalArgumentException{
      // An out-of-range index raises IllegalArgumentException, not IndexOutOfBoundsException.
      if(0 > i || i >= getSize())
        throw new IllegalArgumentException("Cannot get i = " + i + " element from the pool!");
      
      return (RecyclableObject)list.get(i);
    }//end-get
    
    /**
     * The list is synchronized for single calls only. contains followed by add in add() is not one
     * atomic step.
     */
    private List list = Collections.synchronizedList(new ArrayList());
    
  }//end-DefaultPool
  
}//end-AbstractPoolFactory
