// Stand-in for the platform's tenant SQL rewrite parameter; only passed as an empty array here.
package com.lc.ibps.base.db.model;

public class OperatorParamter {
}
