/*
 * Marker API for the persistence service, declaring no methods of its own.
 */
package com.cm.digger.api.persistence;

import lorvario.common.gdx.api.Api;

public interface PersistenceApi extends Api {

}
