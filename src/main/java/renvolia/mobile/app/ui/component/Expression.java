package renvolia.mobile.app.ui.component;

/**
 * One style condition of a list template ("EX" entry): the field id on the left, the literal on
 * the right and the operator (1 =, 2 !=, 3 >, 4 <, 5 >=, 6 <=). ADDStyleListField compares a
 * row against it and sets the value to "1" when it holds.
 */
class Expression {
	String _id;
	String _value;
	int _operator;
	String _leftOperand;
	String _rightOperand;

	Expression(String id, String initialValue, int operator, String leftOperand, String rightOperand)
	{
		_id = id;
		_value = initialValue;
		_operator = operator;
		_leftOperand = leftOperand;
		_rightOperand = rightOperand;
	}

	void SetValue(String value)
	{
		_value = value;
	}
}
