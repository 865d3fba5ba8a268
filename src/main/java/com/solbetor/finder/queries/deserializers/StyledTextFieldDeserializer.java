package com.solbetor.finder.queries.deserializers;

/**
 * Text field style deserializer; a text field's style has only the shared keys.
 */
public class StyledTextFieldDeserializer extends StyledViewSubClassCellDeserializer {
}
