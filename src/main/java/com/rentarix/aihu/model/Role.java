package com.rentarix.aihu.model;

import java.io.Serializable;

public class Role implements Serializable {
}
