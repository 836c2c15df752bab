/*
 * Queries and edits groups and product metadata. Group creation returns a key, and products are
 * looked up by id for names, labels and protocol membership.
 */
package com.dalvolix.loader;

import java.util.Set;

public interface ConfigStore {

  boolean isBusy();

  String getProductId(String productId);

  boolean containsGroup(String key);

  Set getGroupKeys();

  boolean isGroupKey(String key);

  Set getProductIds();

  String createGroup(String name, String protocol);

  boolean removeGroup(String key);

  boolean isIdle();

  String getProductName(String productId);

  ConfigNode getGroup(String key);

  String getProductLabel(String productId);

  boolean isMemberOf(String protocol, String productId);

  boolean hasGroup(String name);
}
