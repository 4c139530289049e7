package com.app.linhaiproject.Entity;

/**
 * 圈子Entity
 */
public class LhGroupEntity {
}
