package fr.zenberel.modules.common.rest.dto;

/**
 * Result DTO without any additional field.
 */
public class SimpleResultDTO extends ResultDTO {

}
