/*
 * Runtime exception for a failed bean lookup, keeping either the missing id or the missing type.
 */
package lorvario.context;

public class BeanNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 3134000231481885222L;

    /**
     * Only one of beanType and beanId is set, depending on the constructor used; the other stays
     * null.
     */
    Class<?> beanType;
    
    String beanId;
    
    public BeanNotFoundException(String beanId) {
        super("bean not found: " + beanId);
        this.beanId = beanId;
    }

    public BeanNotFoundException(Class<?> beanType) {
        super("bean not found: " + beanType);
        this.beanType = beanType;
    }
}
