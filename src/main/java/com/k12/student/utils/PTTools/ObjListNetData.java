package com.k12.student.utils.PTTools;

import java.util.List;

/**
 * 列表回调：model 为 List&lt;T&gt;，不为 null
 */
public abstract class ObjListNetData<T> extends ObjNetData<List<T>> {
}
