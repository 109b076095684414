/*
 * A bean that, on init, loads its configured resource into the given layout manager, so layouts
 * can be declared as beans in a context. A null or empty resource means nothing is loaded.
 */
package lorvario.context.impl.layout;

import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.GenericBean;

public class LayoutLoader extends GenericBean {

    String resource;
    ContextLayoutManager<?, ?> layoutManager;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public ContextLayoutManager<?, ?> getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(ContextLayoutManager<?, ?> layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void init() {
        super.init();
        // When a resource is set, layoutManager must be set before init. A view id already loaded
        // by another loader makes loadLayout throw.
        if (!StringHelper.isEmpty(resource)) {
            layoutManager.loadLayout(resource);
        }
    }

}
