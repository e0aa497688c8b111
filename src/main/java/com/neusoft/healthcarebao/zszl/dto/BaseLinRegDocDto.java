/*
 * Wraps a list of GuiLinRegPointDto entries behind a plain getter and setter, with no parsing of
 * its own.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.util.List;

public class BaseLinRegDocDto {

    List<GuiLinRegPointDto> schemalDtos;

    public List<GuiLinRegPointDto> getSchemalDtos() {
        return schemalDtos;
    }

    public void setSchemalDtos(List<GuiLinRegPointDto> schemalDtos) {
        this.schemalDtos = schemalDtos;
    }

}
