package com.dalvolix.loader;

import java.util.List;

public interface ConfigNode {

  String getString();

  String getText();

  String getValueName();

  void setName(String value);

  void setValues(List values);

  String[] getValueNames();

  Object getObject();
}
