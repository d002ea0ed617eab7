/*
 * Evaluates game script text. result tests a condition: either an operator-precedence parse over
 * the two IntStacks, guided by connectionarray, with each operand term valued by getCondition and
 * getDestineExpression, or a string comparison against a char_stack slot. The calc methods and
 * calcAny compute integer formulas by recursive descent: operationA handles + and -, operationB
 * handles *, / and %, and Number handles operands and parentheses. calc(String) can store the
 * outcome in the script manager's mem_stack or char_stack. Analyzer first rewrites the text passed
 * to result, calc(String) and calcAny. Each entry point resets the static index and source fields,
 * which hold the shared cursor and text, before it parses.
 */
package com.pritedex.Other;

import com.game.Engine.Manager;

public class Evaluation
{
	/**
	 * Cursor into source for result and getCondition, advanced one character at a time; the
	 * arithmetic parser keeps its own position in Result.index instead.
	 */
	private static int index;
	/**
	 * Last valid position in source, so the loops in result test index <= length.
	 */
	private int length;
	/**
	 * Text being parsed, written by Analyzer and by every entry point; because it is static, a
	 * nested or concurrent evaluation would overwrite it mid-parse.
	 */
	private static String source;
	/**
	 * Values read from each character: four properties, each at sub-index 0 and 3.
	 */
	private static int MAX_PRARM = 8;
	/**
	 * Escape number in a calc formula that selects the magic id: 8 * 2 + 2 = 18, past the escape
	 * numbers 0-15 used for the two characters.
	 */
	public static int MAGIC_ID = MAX_PRARM * 2 + 2;

	/**
	 * First character's values, filled by the static calc; escapes \0 to \7 read slots 0-7.
	 */
	private static int[] firstParams = new int[MAX_PRARM];
	/**
	 * Second character's values; an escape n from 8 to 15 reads slot n - 8.
	 */
	private static int[] secondParams = new int[MAX_PRARM];
	private static int m_magic = 0;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 运算符栈
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private IntStack operatestack = new IntStack(20);

	/**
	 * Operand stack for result: the raw value of each term, and 1 or 0 for each reduced operator.
	 */
	private IntStack conditionstack = new IntStack(20);

	/**
	 * 运算符集合
	 *
	 */
	private final String operateset = new String("><=&|!()#");

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 运算符优先级数组
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private final byte[][] connectionarray =
	{
		{ '>', '>', '>', '>', '>', '<', '<', '>', '>' },
		{ '>', '>', '>', '>', '>', '<', '<', '>', '>' },
		{ '<', '<', '>', '<', '<', '<', '<', '>', '>' },
		{ '<', '<', '>', '>', '>', '<', '<', '>', '>' },
		{ '<', '<', '>', '>', '>', '<', '<', '>', '>' },
		{ '>', '>', '>', '>', '>', '>', '<', '>', '>' },
		{ '<', '<', '<', '<', '<', '<', '<', '=', 'E' },
		{ '>', '>', '>', '>', '>', '>', 'E', '>', '>' },
		{ '<', '<', '<', '<', '<', '<', '<', 'E', '=' }
	};

	public Manager m_Manager;

	public Evaluation(Manager manager)
	{
		try
		{
			m_Manager = manager;

		}
		catch(Exception e){ e.printStackTrace(); }
	}

	/**
	 * Without "chr[" the text goes through Analyzer and the precedence parse; with it the text is
	 * a slot comparison.
	 */
	public boolean result(String str)
	{
		if(str.indexOf("chr[")==-1)
		{
			source = Analyzer(str,0);
			boolean conditionbuffer;
			index = 0;
			length = source.length() - 1;
			conditionstack.clear();
			operatestack.clear();
			// '#' marks the bottom, and the end of input is also read as '#', so the loop stops
			// once all input is consumed and only this marker is left.
			operatestack.push('#');
			int operatebuffer;
			int sc;
			while(index <= length || operatestack.peek() != '#')
			{
				if(index <= length)
				{
					sc = source.charAt(index);
				}
				else
				{
					sc = '#';
				}
				operatebuffer = operateset.indexOf(sc);
				// Any character outside operateset starts an operand; getCondition moves index
				// past it, so continue skips the index++ that the operator cases do.
				if(operatebuffer < 0)//如果是约束表达式
				{
					//先压入逻辑表达式取值堆栈
					conditionstack.push(getCondition());
					continue;
				}
				else//判断运算符优先级
				{
					// Row is the operator on top of the stack, column the incoming one, both by
					// position in "><=&|!()#". '<' pushes, '>' reduces the top first, '=' drops a
					// matching pair, 'E' is a syntax error. For event[1]&msg[2], row '#' column
					// '&' gives '<' so '&' is pushed; at the end row '&' column '#' gives '>' so
					// both values are popped and 1 or 0 pushed. '>' and '<' reduce before '&' or
					// '|', so a>1&b<2 groups as (a>1)&(b<2).
					switch(connectionarray[operateset.indexOf(operatestack.peek())][operatebuffer])
					{
					case '>':{
						conditionbuffer=true;
						int n = operatestack.pop();
						// '!' is unary and pops one operand; for binary operators the right
						// operand was pushed last, so it comes off first.
						int second_con=0;
						if(n!='!')
							second_con = conditionstack.pop();
						int first_con = conditionstack.pop();

						//与
						if(n == '&')
						{
							// Logical operators count any value above zero as true, so 2 is true
							// while 0 or a negative is false.
							if(first_con > 0 && second_con > 0)
							{
								conditionbuffer = true;
							}
							else
							{
								conditionbuffer = false;
							}
						}
						else if(n == '|')//或
						{
							if(first_con > 0 || second_con > 0)
							{
								conditionbuffer = true;
							}
							else
							{
								conditionbuffer = false;
							}
						}
						else if(n == '!')//非
						{
							if(first_con > 0)
							{
								conditionbuffer = false;
							}
							else
							{
								conditionbuffer = true;
							}
						}
						else if(n == '=')//等于
						{
							// Comparisons use the raw values, e.g. level[1]>10 compares the level
							// number with 10.
							conditionbuffer = (first_con == second_con);
						}
						else if(n == '>')//大于
						{
							conditionbuffer = (first_con > second_con);
						}
						else if(n == '<')//小于
						{
							conditionbuffer = (first_con < second_con);
						}
						//压入逻辑表达式取值栈
						conditionstack.push(conditionbuffer ? 1 : 0);
						break;
					}
					case '<':{
						operatestack.push(sc);
						index++;
						break;
					}
					case 'E':{
						// An unmatched ')' or a '(' still open at the end makes the whole
						// condition false.
						return false;
					}

					case '=':{
						// Matched '(' and ')' are dropped together, leaving the enclosed value on
						// the operand stack.
						operatestack.pop();
						index++;
						break;
					}

					}
				}
			}
			// The remaining operand decides, and any positive value gives true, so a bare term
			// such as money is true when above zero.
			return (conditionstack.pop()>0?true:false);
		}
		else//如果是符号表达式
		{
			// Form chr[i]=text: the number between the first '[' and first ']' picks the slot, and
			// everything after the first '=' must equal it exactly, so chr[2]=abc is true only
			// when slot 2 holds "abc".
			int begin = str.indexOf("[");
			int end = str.indexOf("]");
			int i = Integer.parseInt(str.substring(begin+1,end));
			String L_exp = Instance.m_instance.smanager.char_stack[i];
			String R_exp = str.substring(str.indexOf("=")+1,str.length());
			return L_exp.equals(R_exp);
		}
	}


	/**
	 * 获取存在条件
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private int getCondition()
	{
		// Takes the longest run of letters, digits, '[', ']', ',' and '-' from index and leaves
		// index on the next character, or one past the end; the span is then valued by
		// getDestineExpression.
		int q = index;
		char p = source.charAt(index);
		while(true)
		{
			if(index <= length&&
					(p >= 'a' && p <= 'z' ||//小写的a-z
					 p >= 'A' && p <= 'Z' ||//大写的A-Z
					 p >= '0' && p <= '9' ||//数字
					 p == '['|| //[
					 p == ']'||//]
					 p == ','||//,
					 p == '-'))//-
			{
				index++;
				if(index <= length)
				{
					p = source.charAt(index);
				}
				else{
					break;
				}
			}
			else{
				break;
			}
		}
		return getDestineExpression(source, q, index);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取目标值的表达式
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public int getDestineExpression(String condition, int index, int end)
	{
		// The keyword must start exactly at index, which is why each indexOf result is compared
		// with index; keyword arguments run to the next ']' and ignore end. Text matching no
		// keyword is parsed as a number from index to end, like the 10 in level[1]>10.
		int parameterbuffer, parameterbufferindex, parameterbufferend;
		if(condition.indexOf("event[", index) == index)//如果是事件
		{
			// 6 is the length of "event[", so parsing starts at the first digit.
			parameterbufferindex = index+6;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			parameterbuffer = Tool.parseInt(condition, parameterbufferindex,
				parameterbufferend);
			return (Resource.getEventTriggerd(parameterbuffer) ? 1 : 0);
		}
		else if(condition.indexOf("msg[", index) == index)//如果是消息
		{
			parameterbufferindex = index+4;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			parameterbuffer = Tool.parseInt(condition, parameterbufferindex,
				parameterbufferend);
			// msg[n] is true only when MessageBoolean[n] is exactly 1.
			return (Tool.MessageBoolean[parameterbuffer] == 1 ? 1 : 0);
		}
		else if(condition.indexOf("item[", index) == index)//如果有没有指定包裹中的i种物品j个
		{
			parameterbufferindex = index+5;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			// For item[i,j], i runs up to the comma and j from after it to ']'; the itemreal
			// branch differs only by passing true to findGoods.
			int seperater = condition.indexOf(",", parameterbufferindex);
			int class_of_goods = Tool.parseInt(condition, parameterbufferindex,
				seperater);
			int number_of_goods = Tool.parseInt(condition, seperater + 1,
				parameterbufferend);
			return (Resource.findGoods(class_of_goods, number_of_goods, false) ?
					1 : 0);
		}
		else if(condition.indexOf("itemreal[", index) == index)//如果有没有指定包裹中的i种物品j个
		{
			// 9 is the length of "itemreal["; "item[" cannot match such text because its fifth
			// character is 'r'.
			parameterbufferindex = index+9;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			int seperater = condition.indexOf(",", parameterbufferindex);
			int class_of_goods = Tool.parseInt(condition, parameterbufferindex,
				seperater);
			int number_of_goods = Tool.parseInt(condition, seperater + 1,
				parameterbufferend);
			return (Resource.findGoods(class_of_goods, number_of_goods, true) ?
					1 : 0);
		}
		else if(condition.indexOf("result", index) == index)//如果是当前的result
		{
			return Instance.m_instance.smanager.result;
		}
		else if(condition.indexOf("level[", index) == index)//如果是等级
		{
			parameterbufferindex = index+6;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			parameterbuffer = Tool.parseInt(condition, parameterbufferindex,
				parameterbufferend);
			return Instance.m_instance.mainstage.getCharacterLevel(parameterbuffer);
		}
		else if(condition.indexOf("mem[", index) == index)//如果是存储
		{
			parameterbufferindex = index+"mem[".length();
			parameterbufferend = condition.indexOf("]".charAt(0), parameterbufferindex);
			parameterbuffer = Tool.parseInt(condition, parameterbufferindex,
				parameterbufferend);
			return Instance.m_instance.smanager.mem_stack[parameterbuffer];
		}
		else if(condition.indexOf("money", index) == index)//如果是金钱
		{
			// money alone gives the current money; money[n] gives money plus n and also sets
			// Success.isgain, e.g. money[100]>500 compares money + 100 with 500.
			parameterbufferindex = index+5;
			if(condition.indexOf('[', parameterbufferindex) == parameterbufferindex)
			{
				parameterbufferend = condition.indexOf(']', parameterbufferindex+1);
				parameterbuffer = Tool.parseInt(condition, parameterbufferindex+1,
					parameterbufferend);
				Success.isgain = true;
				return Instance.m_instance.smanager.money + parameterbuffer;
			}
			return Instance.m_instance.smanager.money;
		}
		else if(condition.indexOf("prestige", index) == index)//如果是声望
		{
			parameterbufferindex = index+8;
			if(condition.indexOf('[', parameterbufferindex) == parameterbufferindex)
			{
				parameterbufferend = condition.indexOf(']', parameterbufferindex+1);
				parameterbuffer = Tool.parseInt(condition, parameterbufferindex+1,
					parameterbufferend);
				// Adds n as in the money branch, but leaves Success.isgain untouched.
				return Instance.m_instance.smanager.m_prestige + parameterbuffer;
			}
			return Instance.m_instance.smanager.m_prestige;
		}
		else if(condition.indexOf("magic[", index) == index)//如果是法术
		{
			parameterbufferindex = index+6;
			parameterbufferend = condition.indexOf(']', parameterbufferindex);
			int seperater = condition.indexOf(",", parameterbufferindex);

			int id_of_magic = Tool.parseInt(condition, parameterbufferindex,
				seperater);
			int percent_of_magic = Tool.parseInt(condition, seperater + 1,
				parameterbufferend);

			return (Instance.m_instance.mainstage.getCharacterMagic(
					id_of_magic, percent_of_magic) ? 1 : 0);
		}
		else if(condition.indexOf("status[", index) == index)//如果是角色状态
		{
			// index+7 skips "status[", so getSpriteStatus starts at the sprite id.
			return getSpriteStatus(condition,index+7);
		}
		return Tool.parseInt(condition, index, end);
	}

	/**
	 * 计算两者的某值
	 * @param formula String
	 * @param first Character
	 * @param second Character
	 * @return int
	 */
	public static int calc(String formula,
									   Character first,
									   Character second,
									   int magic_id)
	{

		// Loads both characters' values, replaces each backslash escape in the formula with a
		// number, and evaluates the plain text with operationA.
		StringBuffer tempBuf = new StringBuffer();

		index = 0;
		m_magic=magic_id;

		firstParams[0] = first.get(Info.Pro_ACT, 0);
		firstParams[1] = first.get(Info.Pro_ACT, 3);

		firstParams[2] = first.get(Info.Pro_AD, 0);
		firstParams[3] = first.get(Info.Pro_AD, 3);

		firstParams[4] = first.get(Info.Pro_MC, 0);
		firstParams[5] = first.get(Info.Pro_MC, 3);

		firstParams[6] = first.get(Info.Pro_MD, 0);
		firstParams[7] = first.get(Info.Pro_MD, 3);

		secondParams[0] = second.get(Info.Pro_ACT, 0);
		secondParams[1] = second.get(Info.Pro_ACT, 3);

		secondParams[2] = second.get(Info.Pro_AD, 0);
		secondParams[3] = second.get(Info.Pro_AD, 3);

		secondParams[4] = second.get(Info.Pro_MC, 0);
		secondParams[5] = second.get(Info.Pro_MC, 3);

		secondParams[6] = second.get(Info.Pro_MD, 0);
		secondParams[7] = second.get(Info.Pro_MD, 3);


		for(int i=0;i<formula.length();i++)
		{
			char ch = formula.charAt(i);
			if(ch=='\\')
			{
				// An escape is '\' and one digit, or two when the next character is also a digit,
				// so \12*2 reads 12 and takes secondParams[4]; a one-digit escape followed by a
				// literal digit is read as two digits.
				int magic_digit = formula.charAt(i + 1) - '0';

				if (i+2 < formula.length())
				{
					char ch1 = formula.charAt(i + 2);

					if (ch1 >= '0' && ch1 <= '9')
					{
						magic_digit *= 10;
						magic_digit += ch1 - '0';
						// Skips the first digit; the i++ after the lookup skips the last, so the
						// for step resumes after the escape.
						i++;
					}
				}

				// 18 gives the magic id, 0-7 the first character, 8-15 the second.
				if(magic_digit==MAGIC_ID)
				{
					tempBuf.append(m_magic);
				}
				else if(magic_digit<MAX_PRARM)
				{
					tempBuf.append(firstParams[magic_digit]);
				}
				else
				{
					tempBuf.append(secondParams[magic_digit - MAX_PRARM]);
				}
				i++;
			}
			else
			{
				tempBuf.append(ch);
			}
		}

		source = tempBuf.toString();

		return operationA(null).value;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 计算技能的结果
	 * @param str 技能参数表达式
	 * @return 被赋值的变量序号
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public int calc(String str)
	{
		// Handles chr[i]=text and mem[i]=expr and returns the slot written, or 0 when neither
		// prefix occurs.
		index=0;
		int result=0;
		String buf;
		// From here on, index is a local holding the prefix position and hides the static cursor.
		int index;
		if((index=str.indexOf("chr[")) != -1)
		{
			buf = str;
			int chr_index = 0;
			int start=0;
			String variable_name;
			int chr;
			if((chr=str.indexOf("="))!=-1)
			{
				String cmdarg=str.substring(0,chr);
				// start is the position of the closing ']' before '=', so the slot number lies
				// between "chr[" and it, e.g. 3 in chr[3]=item_5.
				start=Tool.getLastChar(cmdarg,"]",0);

				variable_name=buf.substring(index+"chr[".length(),start);
				chr_index = Tool.parseInt(variable_name);
			}


			// Skips "]=", so '=' must directly follow ']'; with no '=' start stays 0 and the first
			// two characters are cut.
			str=str.substring(start+2);
			source = Analyzer(str,0);
			// item_n and property_n become the item or property name, reading the number after the
			// 5- or 9-character prefix, which must begin the value; chr[3]=item_5 stores item 5's
			// name in slot 3.
			if(source.indexOf("item_") != -1)
			{
				source = Resource.getItem(Tool.parseInt(source.substring(5, source.length()))).name;
			}
			else if(source.indexOf("property_") != -1)
			{
				source = Resource.getProperty(Tool.parseInt(source.substring(9, source.length()))).name;
			}

			index=0;

			Instance.m_instance.smanager.char_stack[chr_index]=source;
			result = chr_index;
		}
		else if((index=str.indexOf("mem[")) != -1)
		{
			buf = str;
			String variable_name;
			int mem_index = 0;
			int arg_end = 0;
			int equals_pos;
			if((equals_pos=str.indexOf("="))!=-1)
			{
				String cmdarg=str.substring(0,equals_pos);
				arg_end=Tool.getLastChar(cmdarg,"]",0);
				variable_name=buf.substring(index+"mem[".length(),arg_end);
				mem_index = Tool.parseInt(variable_name);
			}

			str=str.substring(arg_end+2);
			source = Analyzer(str,0);

			index=0;
			// The right side is arithmetic, so mem[2]=1+3*4 stores 13.
			Instance.m_instance.smanager.mem_stack[mem_index] =
				operationA(null).value;
			result = mem_index;
		}
		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 计算一个任意的技能表达式
	 * @param str 技能参数表达式
	 * @return 技能参数结果
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static int calcAny(String str)
	{
		index = 0;
		source = Analyzer(str,0);
		Result r = operationA(null);
		// Leaves the static index on the last character the parse read.
		index = r.index-1;
		return r.value;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 加法和减法
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private static Result operationA(Result buffer)
	{
		try
		{
			// Sums terms left to right, so 10-4-3 gives 3. The Result is shared with the lower
			// levels: its index is the cursor and each nested call overwrites its value, so the
			// running total is kept in a local.
			buffer = operationB(buffer);
			int value = buffer.value;
			while(buffer.index < source.length())
			{
				char op = source.charAt(buffer.index++);
				if(op != '+' && op != '-')
				{
					// Any other character ends this level; stepping back leaves it, such as a ')',
					// for the caller.
					buffer.index--;
					break;
				}

				int next_val = operationB(buffer).value;
				if(op=='+')
				{
					value += next_val;
				}
				else
				{
					value -= next_val;
				}
			}
			buffer.value = value;
		}
		catch(Exception e)
		{
			// Any exception, such as reading past the end or a division by zero below, makes this
			// return null.
			buffer = null;
		}
		return buffer;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 乘法、除法和取余
	 * @param buffer Result
	 * @return Result
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private static Result operationB(Result buffer)
	{
		try
		{
			buffer = Number(buffer);
			int value = buffer.value;
			// Calling this for each term makes *, / and % bind tighter, so 2+3*4 gives 14; int
			// division truncates toward zero, so 7/2 is 3.
			while(buffer.index < source.length())
			{
				char op = source.charAt(buffer.index++);
				if(op != '*' && op != '/' && op != '%')
				{
					buffer.index--;
					break;
				}

				buffer = Number(buffer);

				int next_val = buffer.value;

				if(op == '*')
				{
					value *= next_val;
				}
				else if(op == '/')
				{
					value /= next_val;
				}
				else
				{
					value %= next_val;
				}
			}
			buffer.value = value;
		}
		catch(Exception e)
		{
			buffer = null;
		}
		return buffer;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获得参数
	 * @param buffer Result
	 * @return 参数值
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private static Result Number(Result buffer)
	{
		// The first call of a parse creates the Result that the whole parse then shares.
		if(buffer == null)
		{
			buffer = new Result();
		}
		char op = source.charAt(buffer.index++);
		if(op == '(')
		{
			// A '(' starts a nested sum, and the index++ steps over the closing ')'.
			buffer = operationA(buffer);
			buffer.index++;
			return buffer;
		}
		else
		{ // 读取过几个字符
			// The first character is kept whatever it is, so -3 keeps its sign; later characters
			// must be digits, letters, '[', ']' or ','.
			StringBuffer number = new StringBuffer();
			number.append(op);
			while(buffer.index < source.length())
			{
				// 读取并判别字符的合法性
				op = source.charAt(buffer.index++);
				// 如果是合法的，添加到数字字符串
				if((op >= '0' && op <= '9') ||
						(op >= 'a' && op <= 'z') ||
						(op >= 'A' && op <= 'Z') ||
						 op == '['||
						 op == ']'||
						 op == ',')
					{
						number.append(op);
					}
				else
					// 如果不合法代表已结束，退回上个字符
				{
					buffer.index--;
					break;
				}
			}
			buffer.value = Tool.parseInt(number.toString());
		}
		return buffer;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 变量解析器
	 * @param srcStr String
	 * @param start int
	 * @return String
	 */
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static String Analyzer(String srcStr,int start)
	{
		// Finds a "mem[" match with Tool.getLastChar, replaces the text from there through the
		// next ']' with the int Tool.parseInt gives for it, and repeats until no match remains;
		// the final text also goes to source and to Tool.Error.
		StringBuffer strbuf=new StringBuffer();
		strbuf.append(srcStr);
		while(true)
		{
			String buf=strbuf.toString();
			int index = Tool.getLastChar(buf,"mem[",start);
			if(index == -1)
			{
				source = strbuf.toString();
				Tool.Error("Analyzer string=" + source);
				return source;
			}
			int end=buf.indexOf("]",index+1);
			int i = Tool.parseInt(buf.substring(index,end+1));
			strbuf.delete(index,end+1);
			strbuf.insert(index,i);
		}
	}

	public static int getSpriteStatus(String name,int index)
	{
		// index points just after "status[": the sprite id runs to the comma and the field number
		// to ']'. status[4,3] returns the cy of sprite 4, and a missing sprite or a field outside
		// 0-6 gives -1.
		int status_data;
		int end = name.indexOf(']', index);
		int seperater = name.indexOf(",", index);

		int id = Tool.parseInt(name, index, seperater);
		int status = Tool.parseInt(name, seperater + 1, end);

		Sprite monster = Instance.m_instance.mainstage.getSprite(id);
		if(monster==null)
			return -1;

		if(status==0)
		{
			status_data=(int)monster.getTurn();
		}
		else if(status==1)
		{
			status_data=(int)monster.llx;
		}
		else if(status==2)
		{
			status_data=(int)monster.lly;
		}
		else if(status==3)
		{
			status_data=(int)monster.cx;
		}
		else if(status==4)
		{
			status_data=(int)monster.cy;
		}
		else if(status==5)
		{
			status_data=(int)monster.nx;
		}
		else if(status==6)
		{
			status_data=(int)monster.ny;
		}
		else
			status_data=-1;

		return status_data;
	}
}
