/*
 * Adds nothing to `KxCoreService`, so it inherits all of that class's behavior.
 */
package com.galnerio.service;

import com.briribex.im.service.KxCoreService;

public class CoreService extends KxCoreService {

}
