package com.dalvolix.loader;

import java.util.Set;

public interface ConfigStore {

  boolean isEmpty();

  String getText(String section);

  boolean isSet(String key);

  Set getSectionNames();

  boolean containsKey(String key);

  Set getSections();

  String getOrDefault(String section, String defaultValue);

  boolean getSection(String key);

  boolean isLoaded();

  String getString(String key);

  ConfigNode getGroup(String section);

  String getValue(String name);

  boolean set(String key, String value);

  boolean delete(String value);
}
