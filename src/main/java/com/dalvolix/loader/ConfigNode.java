/*
 * Keyed group with a name, protocol, icon and members, set as a List but read back as an array.
 */
package com.dalvolix.loader;

import java.util.List;

public interface ConfigNode {

  String getProtocol();

  String getName();

  String getKey();

  void setProtocol(String protocol);

  void setMembers(List members);

  String[] getMembers();

  Object getIcon();
}
