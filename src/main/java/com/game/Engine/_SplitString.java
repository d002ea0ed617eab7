/*
 * Splits a string into rows at split1 and each row into fields at split2, stripping one double
 * quote from either end of each field. find records boundary positions in a static stack per
 * level: stack[0] holds row boundaries and stack[1] holds field boundaries. The row positions must
 * therefore stay intact while the inner find rewrites stack[1].
 */
package com.game.Engine;

public class _SplitString {

	private static int stack[][] = new int[2][];
	private static int length[] = new int[] { 1, 1 };
	private static int index[] = new int[2];
	
	/**
	 * 将字符串，按顺序处理成二维string数组
	 * 结构为：第一维，以split1作为分隔符 ;
	 *                 第二维，以split2为分隔符 ;
	 *                 第二维以上情况未知.
	 *
	 * @param inString 处理字符串
	 * @param split1   第一个分割字符
	 * @param split2   第二个分割字符
	 * @return 二维String数组
	 */
	static public String[][] getStringArray(String inString, char split1, char split2) {
		// 产生空引用,如果有错误,直接返回空引用
		String[][] result = null;
		if (inString != null && inString.length() > 0) {
			// 使用spilt函数分割字符串
			Object[] obj = splitCommandString(inString, split1, split2);
			// 将Object转换为二维String
			if (obj != null) {
				result = new String[obj.length][];
				for (int i = 0; i < obj.length; i++)
					result[i] = (String[]) obj[i];
			}
		}
		return result;
	}

	/*
	 * 用split1分割参数, 用split2分割每个单元的结果.
	 * 每个结果两端的双引号会被去掉.
	 *
	 * 出错时返回空引用
	 */
	static public Object[] splitCommandString(String inCommand, char split1, char split2) {
		// 产生空引用,如果有错误,直接返回空引用
		Object[] result;
		try {
			// 使用find函数索引Split1的位置,根据inCommand为String类
			result = new Object[find(inCommand, split1, 0, inCommand.length(), (byte) 0) - 1];

			// 长度就够取得数组第一维个数
			// 一层循环
			for (int i = 0; i < result.length; i++) {
				String[] tempStringArray = new String[find(inCommand, split2, stack[0][i] + 1,
						stack[0][i + 1], (byte) 1)];

				// 二层循环
				for (int j = 0; j < tempStringArray.length; j++) {
					// 从1维栈取两端数据
					// 做修剪处理
					int start = stack[1][j] + 1;

					if (inCommand.charAt(start) == '"')
						start += 1;
					int end = stack[1][j + 1];
					if (inCommand.charAt(end - 1) == '"')
						end -= 1;
					// 取第2维数据
					tempStringArray[j] = inCommand.substring(start, end);
				}
				// 写入第1维
				result[i] = tempStringArray;
			}
		} catch (Exception e) {
			// Any exception, such as null input or an index past the end, makes the whole result
			// null.
			result = null;
		}
		return result;

	}

	/**
	 * 将数值压入单维度数字栈中
	 *
	 * @param value 要压入的数值
	 */
	static private void push(int value, byte dim) {
		// 先确保数组容量正确
		int oldCapacity = stack[dim].length;
		if (index[dim] + 1 > oldCapacity) {
			int[] oldData = stack[dim];
			// Capacity grows by half plus one, and at least to the size needed.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < (index[dim] + 1))
				newCapacity = (index[dim] + 1);
			stack[dim] = new int[newCapacity];
			System.arraycopy(oldData, 0, stack[dim], 0, oldData.length);
		}
		stack[dim][index[dim]++] = value;
	}

	/**
	 * 清理数字栈,把所有信息清除掉
	 */
	static private void clear(byte dim) {
		index[dim] = 0;
		stack[dim] = null;
		stack[dim] = new int[length[dim]];

	}

	/**
	 * 在一个字符串指定范围内找出所有个该字符的位置
	 *
	 * @param inStr   长字符串
	 * @param keyWord 要分析的字符
	 * @param start   开始位置
	 * @param end     结束位置
	 */
	static private int find(String inStr, char keyWord, int start, int end, byte dim) {

		boolean tag = true;
		// 清空原栈信息
		clear(dim);
		// The stack holds start-1, then each separator found, then end, so segment k runs from
		// entry k plus one up to entry k+1.
		push(start - 1, dim);

		for (int i = start; i < end; i++) {
			char temp = inStr.charAt(i);

			// 检查是否为双引号
			if ((keyWord == ' ') && (temp == '"') && (i == 0 || inStr.charAt(i - 1) != '\\'))
				if (tag == true)
					tag = false;
				else
					tag = true;

			// Separators count only outside quotes; quoting is tracked only when splitting on a
			// space, where a double quote not preceded by a backslash toggles it.
			if ((tag == true) && (temp == keyWord)) // 找到一个字符位置
			{
				push(i, dim);
			}
		}
		// 放入结束位置
		push(end, dim);
		// 返回参数个数
		return index[dim] - 1;
	}

}
